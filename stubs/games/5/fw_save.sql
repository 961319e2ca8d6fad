-- Floword's play history: each level's solution goes in, a category's rows go out once all of
-- its solutions have been played.
CREATE TABLE History (Solution TEXT, CategoryID INTEGER);
