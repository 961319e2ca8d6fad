-- Picture Pop's words (five a round, played in id order) and pictures (one a round, its solution
-- is the sixth word).
CREATE TABLE Word (WordId INTEGER PRIMARY KEY, Clue TEXT, Word TEXT);
INSERT INTO Word VALUES (1, 'King of the jungle', 'LION');
INSERT INTO Word VALUES (2, 'Falls in winter', 'SNOW');
INSERT INTO Word VALUES (3, 'Twinkles at night', 'STAR');
INSERT INTO Word VALUES (4, 'Has pages to read', 'BOOK');
INSERT INTO Word VALUES (5, 'Keeps the doctor away', 'APPLE');
INSERT INTO Word VALUES (6, 'Where you live', 'HOME');
CREATE TABLE Picture (PictureId INTEGER PRIMARY KEY, Solution TEXT);
INSERT INTO Picture VALUES (1, 'TREE');
INSERT INTO Picture VALUES (2, 'BOAT');
