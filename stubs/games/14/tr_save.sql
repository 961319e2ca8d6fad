CREATE TABLE History (QuestionId INTEGER, CategoryId INTEGER);
