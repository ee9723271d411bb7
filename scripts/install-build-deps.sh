#!/usr/bin/env bash
# Debian 12 packages the Maven build needs (amd64 and arm64 alike): aapt 1:10.0.0 and the
# Android 10 (API 29) framework-res.apk it links against; unzip unpacks the AARs; tesseract-ocr is
# the OCR engine behind the server stand-in's image-to-text endpoint.
set -euo pipefail
missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
command -v tesseract >/dev/null || missing+=(tesseract-ocr tesseract-ocr-eng)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends "${missing[@]}"
fi
