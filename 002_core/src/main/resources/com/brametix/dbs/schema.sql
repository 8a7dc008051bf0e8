-- The program's own database (AMDB). Each statement ends with ";" and is run once per database
-- file when it is first used.

-- Registered folders; drive_status holds a DriveStatus name.
CREATE TABLE IF NOT EXISTS my_folder (
	path TEXT PRIMARY KEY,
	drive_status TEXT NOT NULL DEFAULT 'Online'
);

-- Registered media files of a media type (a MediaType name); my_group holds the ids of the
-- groups the file is in, comma separated; last_view_path is the entry of an archive viewed last.
CREATE TABLE IF NOT EXISTS media_file (
	file_path TEXT NOT NULL,
	media_type TEXT NOT NULL,
	my_group TEXT NOT NULL DEFAULT '',
	file_uuid TEXT,
	last_view_path TEXT,
	PRIMARY KEY (file_path, media_type)
);

-- Favourite web sites and site groups; a site with parent 0 is a root.
CREATE TABLE IF NOT EXISTS fav_site (
	fav_site_id INTEGER PRIMARY KEY,
	fav_name TEXT NOT NULL,
	parent_fav_site_id INTEGER NOT NULL DEFAULT 0,
	fav_group TEXT,
	site_group INTEGER NOT NULL DEFAULT 0
);

-- The user's groups of media files; a group with parent 0 is a root.
CREATE TABLE IF NOT EXISTS my_group (
	group_id INTEGER PRIMARY KEY,
	group_name TEXT NOT NULL,
	parent_group_id INTEGER NOT NULL DEFAULT 0
);

-- Actors and movies of the media DB, found by name and by part number.
CREATE TABLE IF NOT EXISTS actor (
	actor_id INTEGER PRIMARY KEY,
	actor_name TEXT NOT NULL UNIQUE
);

CREATE TABLE IF NOT EXISTS movie (
	movie_id INTEGER PRIMARY KEY,
	part_no TEXT NOT NULL UNIQUE
);
