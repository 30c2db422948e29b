// Backend stand-in (stubs/server): routing by path.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The route table: exact paths on any host first, then the longest matching prefix. */
public class Routes {
	private final Map<String, Api.Handler> exact = new LinkedHashMap<>();
	private final List<Object[]> prefixes = new ArrayList<>();

	/** Exact path (e.g. "/app/login"), any host, any method (GET/POST). */
	public void path(String path, Api.Handler h) {
		if (exact.put(path, h) != null) {
			throw new IllegalStateException("route registered twice: " + path);
		}
	}

	/** Every path starting with prefix, any host. */
	public void prefix(String prefix, Api.Handler h) {
		prefix(host -> true, prefix, h);
	}

	/** Every path starting with prefix on the hosts that host accepts (e.g. h -> h.startsWith("images.")). */
	public void prefix(Predicate<String> host, String prefix, Api.Handler h) {
		prefixes.add(new Object[] { host, prefix, h });
	}

	@SuppressWarnings("unchecked")
	Api.Handler find(String host, String path) {
		Api.Handler h = exact.get(path);
		if (h != null) {
			return h;
		}
		Object[] best = null;
		for (Object[] p : prefixes) {
			String pre = (String) p[1];
			if (path.startsWith(pre) && ((Predicate<String>) p[0]).test(host)
					&& (best == null || pre.length() > ((String) best[1]).length())) {
				best = p;
			}
		}
		return best == null ? null : (Api.Handler) best[2];
	}
}
