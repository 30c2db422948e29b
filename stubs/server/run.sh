#!/bin/bash
# Backend stand-in server: bash stubs/server/run.sh start|stop|restart|status
# start is idempotent (does nothing when it already answers) and waits until it answers.
# Output under target/stub-server/: classes/, server.jks + truststore.jks (password changeit), server.log, server.pid.
set -e
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
OUT="$ROOT/target/stub-server"
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
PING=http://127.0.0.1/__ping

up() { curl -s -m 2 --noproxy '*' "$PING" 2>/dev/null | grep -q pong; }

certs() {
	# A self-signed certificate for every name in stubs/hosts (remade when stubs/hosts changes),
	# and the truststore the app's JVM gets through -Djavax.net.ssl.trustStore.
	if [ -f "$OUT/truststore.jks" ] && [ "$OUT/server.jks" -nt "$ROOT/stubs/hosts" ]; then return; fi
	rm -f "$OUT/server.jks" "$OUT/truststore.jks" "$OUT/server.crt"
	SAN=$(sed 's/#.*//' "$ROOT/stubs/hosts" | awk '{for (i = 2; i <= NF; i++) print $i}' | sort -u | sed 's/^/dns:/' | paste -sd,)
	keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
		-ext "SAN=$SAN,ip:127.0.0.1" -keystore "$OUT/server.jks" -storetype JKS -storepass changeit -keypass changeit >/dev/null 2>&1
	keytool -exportcert -rfc -alias stub -keystore "$OUT/server.jks" -storepass changeit -file "$OUT/server.crt" >/dev/null 2>&1
	keytool -importcert -noprompt -alias stub -file "$OUT/server.crt" -keystore "$OUT/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1
}

start() {
	if up; then echo "backend stand-in already up"; return; fi
	[ -f "$GSON" ] || (cd "$ROOT" && mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1)
	certs
	# Compile into classes.new; keep the last good build when a handler does not compile.
	rm -rf "$OUT/classes.new"; mkdir -p "$OUT/classes.new"
	if javac -nowarn -encoding UTF-8 -cp "$GSON" -d "$OUT/classes.new" "$ROOT"/stubs/server/src/backend/*.java; then
		rm -rf "$OUT/classes"; mv "$OUT/classes.new" "$OUT/classes"
	elif [ -d "$OUT/classes" ]; then
		echo "WARNING: stubs/server does not compile (above); starting the last build that did" >&2
	else
		exit 1
	fi
	cd "$ROOT"
	setsid nohup java -cp "$OUT/classes:$GSON" -Dfile.encoding=UTF-8 -Dstub.dir="$OUT" -Dstub.data="$ROOT/stubs/server/data" \
		backend.Server >>"$OUT/server.log" 2>&1 </dev/null 9>&- &
	echo $! >"$OUT/server.pid"
	for i in $(seq 1 100); do
		if up; then echo "backend stand-in up (log: $OUT/server.log)"; return; fi
		if ! kill -0 "$(cat "$OUT/server.pid")" 2>/dev/null; then break; fi
		sleep 0.2
	done
	echo "backend stand-in did not start; see $OUT/server.log:" >&2
	tail -20 "$OUT/server.log" >&2
	exit 1
}

stop() {
	if [ -f "$OUT/server.pid" ]; then
		PID=$(cat "$OUT/server.pid")
		if kill "$PID" 2>/dev/null; then
			for i in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
			echo "backend stand-in stopped"
		fi
		rm -f "$OUT/server.pid"
	fi
}

# One run.sh at a time (test runs may call start at the same moment).
mkdir -p "$OUT"
exec 9>"$OUT/run.lock"
flock 9

case "$1" in
	start) start ;;
	stop) stop ;;
	restart) stop; start ;;
	status) if up; then echo up; else echo down; exit 1; fi ;;
	*) echo "usage: $0 start|stop|restart|status" >&2; exit 2 ;;
esac
