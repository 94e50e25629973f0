-- The tables of the video management system that the service reads: its objects (sensors are otype 'D',
-- subtype 'S'; stime changes whenever an object is edited) and their attributes.
CREATE TABLE IF NOT EXISTS _objs (
    obj      integer PRIMARY KEY,
    otype    text NOT NULL,
    subtype  text NOT NULL,
    deleted  integer NOT NULL DEFAULT 0,
    stime    timestamp NOT NULL DEFAULT now()
);

CREATE TABLE IF NOT EXISTS _obj_attr (
    obj   integer NOT NULL REFERENCES _objs (obj),
    attr  text NOT NULL,
    val   text,
    PRIMARY KEY (obj, attr)
);
