-- Turns a copy of the shipped database into the published one (content update 2).
UPDATE SETTING SET AppUpdateVersion = '2';
UPDATE Tab SET TabTitle = 'Headlines' WHERE TabIdx = 1;
DELETE FROM Tab WHERE TabIdx = 12;
