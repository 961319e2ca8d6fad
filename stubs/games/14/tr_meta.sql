CREATE TABLE Categories (CategoryId INTEGER PRIMARY KEY, CategoryName TEXT);
CREATE TABLE Questions (QuestionId INTEGER PRIMARY KEY, CategoryId INTEGER, Difficulty INTEGER, Question TEXT,
    Wrong1 TEXT, Wrong2 TEXT, Wrong3 TEXT, Correct TEXT, Factoid TEXT, Asset TEXT);
INSERT INTO Categories VALUES (1, 'Science'), (2, 'History'), (3, 'Geography'), (4, 'Sports'), (5, 'Music'),
    (6, 'Movies'), (7, 'Books'), (8, 'Animals'), (9, 'Food'), (10, 'Space');
INSERT INTO Questions VALUES
    (101, 1, 1, 'What is the chemical symbol for gold?', 'Ag', 'Gd', 'Go', 'Au', 'Au comes from aurum, Latin for gold.', ''),
    (102, 1, 1, 'Which gas do plants take in to make their food?', 'Oxygen', 'Nitrogen', 'Helium', 'Carbon dioxide', 'Plants give off oxygen as they make sugar from light.', ''),
    (201, 2, 1, 'In which year did the Berlin Wall fall?', '1985', '1991', '1961', '1989', 'It fell on 9 November 1989.', ''),
    (202, 2, 1, 'Who was the first President of the United States?', 'Thomas Jefferson', 'John Adams', 'Abraham Lincoln', 'George Washington', 'He took office in 1789.', ''),
    (301, 3, 1, 'What is the capital of Australia?', 'Sydney', 'Melbourne', 'Perth', 'Canberra', 'Canberra was built as a compromise between Sydney and Melbourne.', ''),
    (302, 3, 1, 'Which river carries the most water in the world?', 'Nile', 'Yangtze', 'Mississippi', 'Amazon', 'The Amazon flows into the Atlantic Ocean.', ''),
    (401, 4, 1, 'How many players does a soccer team have on the field?', '9', '10', '12', '11', 'One of the eleven is the goalkeeper.', ''),
    (402, 4, 1, 'In which sport does love mean zero?', 'Golf', 'Cricket', 'Baseball', 'Tennis', 'A tennis game goes love, 15, 30, 40.', ''),
    (501, 5, 1, 'How many lines does a musical staff have?', '4', '6', '7', '5', 'Notes sit on the five lines and in the four spaces.', ''),
    (502, 5, 1, 'Which instrument usually has 88 keys?', 'Accordion', 'Xylophone', 'Harp', 'Piano', 'A piano has 52 white keys and 36 black keys.', ''),
    (601, 6, 1, 'Which film series says: May the Force be with you?', 'Star Trek', 'Dune', 'Alien', 'Star Wars', 'The first Star Wars film came out in 1977.', ''),
    (602, 6, 1, 'What colour is the ogre Shrek?', 'Blue', 'Brown', 'Grey', 'Green', 'Shrek first appeared in a picture book in 1990.', ''),
    (701, 7, 1, 'Who wrote Romeo and Juliet?', 'Charles Dickens', 'Jane Austen', 'Mark Twain', 'William Shakespeare', 'The play is set in Verona.', ''),
    (702, 7, 1, 'Who tells most of the Sherlock Holmes stories?', 'Lestrade', 'Moriarty', 'Mrs Hudson', 'Dr Watson', 'Holmes and Watson share rooms at 221B Baker Street.', ''),
    (801, 8, 1, 'What is the largest animal that has ever lived?', 'African elephant', 'Megalodon', 'Giraffe', 'Blue whale', 'A blue whale can be 30 metres long.', ''),
    (802, 8, 1, 'How many legs does a spider have?', '6', '10', '12', '8', 'Insects have six legs; spiders are not insects.', ''),
    (901, 9, 1, 'Which fruit is dried to make raisins?', 'Plums', 'Figs', 'Dates', 'Grapes', 'Dried plums are called prunes.', ''),
    (902, 9, 1, 'Which spice is the dearest by weight?', 'Vanilla', 'Cinnamon', 'Cardamom', 'Saffron', 'Saffron is picked by hand from crocus flowers.', ''),
    (1001, 10, 1, 'Which planet is called the Red Planet?', 'Venus', 'Jupiter', 'Mercury', 'Mars', 'Iron oxide dust gives Mars its colour.', ''),
    (1002, 10, 1, 'What is the closest star to Earth?', 'Proxima Centauri', 'Sirius', 'Polaris', 'The Sun', 'Sunlight takes about eight minutes to reach Earth.', '');
