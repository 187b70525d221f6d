#!/usr/bin/env bash
# Installs Debian's aapt and the API 29 framework resources that the resource step links against.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  sudo_cmd=""; [ "$(id -u)" = 0 ] || sudo_cmd=sudo
  $sudo_cmd apt-get update -qq
  $sudo_cmd apt-get install -y -qq aapt android-framework-res >/dev/null
fi
