#!/usr/bin/env bash
# The start command: builds, then runs the demo app under Robolectric (its host here) against the
# stand-in platform server, with the steps of the file given as the only argument.
# Usage: tools/run.sh <steps file>
set -euo pipefail
steps=$(readlink -f "$1")
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$steps"
