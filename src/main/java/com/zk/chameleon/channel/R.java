package com.zk.chameleon.channel;

public final class R {

    private R() {

    }


}
