// Backend stand-in (stubs/server): marking notices read.
package backend;

import java.util.HashSet;

/** Messages: marks one of HomeApi's notices read for the logged-in guide (/app/noticeList then says isread "1"). */
public class MessageApi implements Api {

	@Override
	public void routes(Routes r) {
		r.path("/app/setNoticeRead", this::setNoticeRead);
	}

	/** GET ?noticeid= */
	Object setNoticeRead(Req q) {
		String user = q.user();
		String id = q.need("noticeid");
		if (Data.find(HomeApi.NOTICES, "uuid", id) == null) {
			throw new Fail("10001", "参数错误:noticeid");
		}
		HomeApi.READ.computeIfAbsent(user, k -> new HashSet<>()).add(id);
		return null;
	}
}
