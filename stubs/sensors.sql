-- Stand-in rows: one sensor of each model, and one PTZ camera (otype 'D', subtype 'C') that the Boomerang sensor
-- is associated with. Each sensor's IP and PORT point at a stand-in on this machine (see README.md). The
-- service's scheduler holds two devices at once: switch another one on only when one of these is switched off.
TRUNCATE _obj_attr, _objs;

INSERT INTO _objs (obj, otype, subtype) VALUES
    (101, 'D', 'S'), (102, 'D', 'S'), (103, 'D', 'S'), (104, 'D', 'S'), (105, 'D', 'S'), (201, 'D', 'C');

INSERT INTO _obj_attr (obj, attr, val) VALUES
    (101, 'HW_MODEL', 'SIMULATED'), (101, 'ARCHSTATE', 'on'),
    (101, 'CAM_GEO_LAT', '38.9121'), (101, 'CAM_GEO_LONG', '-77.4701'),
    (102, 'HW_MODEL', 'Boomerang'), (102, 'ARCHSTATE', 'on'),
    (102, 'IP', '127.0.0.1'), (102, 'PORT', '12357'), (102, 'ASSOCIATE', '201'),
    (103, 'HW_MODEL', 'SpotterRF'), (103, 'ARCHSTATE', 'off'), (103, 'IP', '127.0.0.1/spotter'),
    (104, 'HW_MODEL', 'KLIEN'), (104, 'ARCHSTATE', 'off'), (104, 'IP', '127.0.0.1/klien.xml'),
    (105, 'HW_MODEL', 'Textron'), (105, 'ARCHSTATE', 'off'), (105, 'IP', '127.0.0.1'), (105, 'PORT', '12358'),
    (201, 'CAM_GEO_LAT', '38.9130'), (201, 'CAM_GEO_LONG', '-77.4710'),
    (201, 'CAM_GEO_NORTH_OFFSET', '30'), (201, 'POSITIONCTL', 'PTZ');
