#!/usr/bin/env bash
# The start command: builds the app, then runs it under Robolectric with the component and the
# intent, extras, messages or provider call given on the command line (see README.md).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.createActivityContexts=true -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" start.Start "$@"
