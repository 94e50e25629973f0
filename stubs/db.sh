#!/usr/bin/env bash
# Stand-in for the video management system's database: the machine's own PostgreSQL 15 (Debian's). Starts the
# cluster when it is down, creates the role and database that the stand-in container's settings default to, and
# loads the schema and the stand-ins' sensor rows (stubs/sensors.sql).
set -eu
cd "$(dirname "$0")/.."
if ! command -v pg_lsclusters >/dev/null; then
    apt-get update -qq && apt-get install -y -qq postgresql >/dev/null
fi
pg_lsclusters -h | grep -q . || pg_createcluster 15 main >/dev/null
pg_lsclusters -h | grep -q online || pg_ctlcluster "$(pg_lsclusters -h | awk 'NR==1{print $1}')" main start
for i in $(seq 30); do su postgres -c "psql -qtAc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
psql_su() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtA $*"; }
[ "$(psql_su "-c \"select 1 from pg_roles where rolname='geosensor'\"")" = 1 ] \
    || psql_su "-c \"create role geosensor login password 'geosensor'\""
[ "$(psql_su "-c \"select 1 from pg_database where datname='geosensor'\"")" = 1 ] \
    || psql_su "-c \"create database geosensor owner geosensor\""
export PGPASSWORD=geosensor
psql -v ON_ERROR_STOP=1 -q -h localhost -U geosensor geosensor -f src/main/resources/schema.sql -f stubs/sensors.sql
