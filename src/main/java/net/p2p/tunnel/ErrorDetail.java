package net.p2p.tunnel;

public class ErrorDetail {

	public String message = null;
	public int code = 0;
}
