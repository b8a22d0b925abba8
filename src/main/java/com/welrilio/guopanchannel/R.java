package com.welrilio.guopanchannel;

public final class R {
	private R() {
	}
}
