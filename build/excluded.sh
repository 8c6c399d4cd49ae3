#!/usr/bin/env bash
# Prints the pom's default ${fuze.excluded} list, one path a line.
sed -n '/<fuze.excluded>/,/<\/fuze.excluded>/p' "$(dirname "$0")/../pom.xml" | sed 's#</\?fuze.excluded>##g' | tr -s ' \t' '\n\n' | sed '/^$/d'
