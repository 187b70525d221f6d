#!/usr/bin/env bash
# Builds the app from a clean checkout and runs all tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mvn -B clean test
