-- The analysis "freedom_mobile": the app's 7 data files on its SQLite connection.
-- Each file is created with its keys the first time it is used. An INTEGER PRIMARY KEY
-- AUTOINCREMENT item is the file's auto-id; each index is a key with duplicates: a one-item key
-- is known by its item's name, a composite key by the index's name. Items typed DATETIME TEXT
-- are date-times held as "YYYYMMDDHHMMSSCC" text.

CREATE TABLE IF NOT EXISTS taskheader (
	idtaskheader INTEGER PRIMARY KEY AUTOINCREMENT,
	taskid TEXT,
	userid TEXT,
	sourceid TEXT,
	taskdatetime TEXT,
	taskshort TEXT,
	tasksummary TEXT,
	payload TEXT,
	admin TEXT,
	stepmode TEXT,
	notification TEXT,
	actionrequired TEXT,
	tasktype INTEGER,
	taskmasterid TEXT,
	actioncount INTEGER,
	taskreadcount INTEGER,
	outstandingstatus INTEGER,
	completeddatetime DATETIME TEXT
);
CREATE INDEX IF NOT EXISTS taskheader_taskid ON taskheader (taskid);
CREATE INDEX IF NOT EXISTS taskheader_userid ON taskheader (userid);
CREATE INDEX IF NOT EXISTS userunactioned ON taskheader (userid, outstandingstatus);

CREATE TABLE IF NOT EXISTS actioncomplete (
	idactioncomplete INTEGER PRIMARY KEY AUTOINCREMENT,
	taskid TEXT,
	actionid TEXT
);
CREATE INDEX IF NOT EXISTS actioncomplete_taskid ON actioncomplete (taskid);
CREATE INDEX IF NOT EXISTS taskidactionid ON actioncomplete (taskid, actionid);

CREATE TABLE IF NOT EXISTS actioncompletedata (
	actioncompletedataid INTEGER PRIMARY KEY AUTOINCREMENT,
	idactioncomplete INTEGER,
	actfieldname TEXT,
	actfieldvalue TEXT,
	actfieldprompt TEXT,
	activitydatetime DATETIME TEXT,
	activityid INTEGER
);
CREATE INDEX IF NOT EXISTS actioncompletedata_idactioncomplete ON actioncompletedata (idactioncomplete);
CREATE INDEX IF NOT EXISTS actioncompletedata_activitydatetime ON actioncompletedata (activitydatetime);

CREATE TABLE IF NOT EXISTS updatelog (
	updatelogid INTEGER PRIMARY KEY AUTOINCREMENT,
	taskid TEXT,
	destid TEXT,
	sourceid TEXT,
	origtransactionid INTEGER,
	notificationtype TEXT,
	changetext TEXT,
	new_update TEXT
);
CREATE INDEX IF NOT EXISTS updatelog_destid ON updatelog (destid);
CREATE INDEX IF NOT EXISTS updatelog_taskid ON updatelog (taskid);

CREATE TABLE IF NOT EXISTS outbound (
	idoutbound INTEGER PRIMARY KEY AUTOINCREMENT,
	destid TEXT,
	sourceid TEXT,
	txid TEXT,
	txtype TEXT,
	origtransactionid INTEGER,
	payload TEXT
);

CREATE TABLE IF NOT EXISTS transactionid (
	userid TEXT,
	lasttrnsid INTEGER
);
CREATE INDEX IF NOT EXISTS transactionid_userid ON transactionid (userid);

CREATE TABLE IF NOT EXISTS param (
	paramcode TEXT,
	paramvalue TEXT
);
CREATE INDEX IF NOT EXISTS param_paramcode ON param (paramcode);
