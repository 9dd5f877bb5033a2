#!/bin/sh
# Stand-in for a document viewer program (PDF, PostScript, ... or standard viewer of the client
# settings). The client's preview starts it with the downloaded file; it appends the file's path
# and content to viewer.log in the folder of that file.
{ echo "$1"; cat "$1"; echo; } >> "$(dirname "$1")/viewer.log"
