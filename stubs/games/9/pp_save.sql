-- Picture Pop's history: words and pictures already played.
CREATE TABLE Words (WordId INTEGER UNIQUE);
CREATE TABLE Pictures (PictureId INTEGER UNIQUE);
