// Backend stand-in (stubs/server): an error answer.
package backend;

/**
 * Thrown by a handler to answer {"result":"fail","error":{"code":code,"info":info}}
 * (the shape the app parses into entity.ErrorInfo). Code "10002" means: no session.
 * inList(): the same error as a one-element array, "error":[{"code","info"}], for callers that parse a list.
 */
public class Fail extends RuntimeException {
	public final String code;
	public final String info;
	public boolean inList;

	public Fail(String code, String info) {
		super(code + " " + info);
		this.code = code;
		this.info = info;
	}

	public Fail inList() {
		inList = true;
		return this;
	}
}
