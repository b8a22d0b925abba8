package prj.chameleon.zkchannelapi;

/**
 * The account listener of ChannelInterface.login with a login type.
 */
public interface IAccountActionListener extends com.zk.chameleon.channel.IAccountActionListener {
}
