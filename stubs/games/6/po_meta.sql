-- Park Out levels: one row per car, all integers (the game reads every cell as text and parses it).
-- The first row of a level is the player's car (image 0); its theme and moves set the lot and
-- the move goal. Rotation 90/270 lies across (moves left/right), 0/180 stands (moves up/down).
CREATE TABLE Level (level INTEGER, image INTEGER, rotation INTEGER, row INTEGER, col INTEGER, theme INTEGER, moves INTEGER);
-- Level 1, exit right: the blue car (rows 1-2, col 3) blocks row 2 and cannot go up past the
-- green car on row 0; sliding it down two cells frees the way. Goal 2 moves.
INSERT INTO Level VALUES (1, 0, 90, 2, 0, 0, 2);
INSERT INTO Level VALUES (1, 1, 0, 1, 3, 0, 2);
INSERT INTO Level VALUES (1, 2, 90, 0, 2, 0, 2);
INSERT INTO Level VALUES (1, 3, 0, 3, 5, 0, 2);
-- Level 2, exit down: the red car stands in col 2; the purple car across row 4 (cols 1-2)
-- blocks it until it slides right. Goal 2 moves.
INSERT INTO Level VALUES (2, 0, 0, 0, 2, 2, 2);
INSERT INTO Level VALUES (2, 5, 90, 4, 1, 2, 2);
INSERT INTO Level VALUES (2, 3, 0, 1, 4, 2, 2);
