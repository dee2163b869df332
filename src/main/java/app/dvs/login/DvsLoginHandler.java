/*
 * Saves DVS login details on the shared ClientSession and starts the command-channel connection.
 * It also recognises the type-1 login reply sent under command 0x1000. login stores the user name,
 * the password's ASCII hex MD5 digest as the nickname, and the server address and port, clears the
 * main handler's dvsOnline flag, and then lets that main handler open the connection. handle reads
 * a PduHeader from the payload and passes the bytes that follow it to processData.
 */
package app.dvs.login;

import app.codec.WireBuffer;
import protocol.DefaultPduHandler;
import protocol.PduHeader;
import client.session.ClientSession;
import client.session.ErrorCode;
import app.logging.Md5;
import app.net.channel.IChannel;
import app.net.transport.Status;

import java.io.UnsupportedEncodingException;

public final class DvsLoginHandler extends DefaultPduHandler {
    private final ClientSession ioService;

    public DvsLoginHandler(ClientSession ioService) {
        this.ioService = ioService;
    }

    /**
     * 读取登录应答中的结果码。
     */
    private Status processData(IChannel channel, byte[] buffer, int offset, int length) {
        WireBuffer stream = new WireBuffer(buffer, offset, length, true);
        int status = stream.readFixed32();
        ErrorCode resultCode = ErrorCode.CM_DCE_OPERATE_SUCCESS;
        ErrorCode errorCode = ErrorCode.fromCode(status);
        return Status.HR_SUCCESS;
    }

    /**
     * 保存登录信息并通过命令通道连接DVS服务器。
     *
     * @param userName   用户名
     * @param password   密码，摘要后作为昵称保存
     * @param serverName 服务器地址
     * @param port       服务器端口
     * @return 命令通道登录的结果码
     */
    public int login(String userName, String password, String serverName, Short port) {

        ioService.setUserName(userName);
        Md5 md5 = new Md5();
        // The digest holds hex text, so decoding it as UTF8 gives the same characters as ASCII
        // would.
        byte[] digest = md5.asciiHexDigestWithCharset(password, "ASCII");
        String digest2 = null;
        try {
            digest2 = new String(digest, "UTF8");
        } catch (UnsupportedEncodingException e) {
            // If the charset lookup failed, digest2 stays null and null is stored as the nickname.
            e.printStackTrace();
        }
        ioService.setNickname(digest2);
        ioService.setServerName(serverName); // 传入手动登入的ip
        ioService.setPort(port); // 传入手动登入的port
        // Cleared before connecting so the DVS counts as offline until a successful type-3 reply
        // under 0x1000 sets the flag again.
        ioService.getMainHandler().dvsOnline = false;
        // Returns the main handler's result code unchanged, which is CM_DCE_OPERATE_FAILED if no
        // channel could be created or connected.
        return ioService.getMainHandler().login(serverName, port); // 连接DVS服务器
    }

    /**
     * 处理命令0x1000中类型为1的登录应答。
     */
    @Override
    public Status handle(IChannel channel, int commandId, byte[] buffer, int offset, int size) {
        int cid = commandId;
        if (0x1000 == cid) {
            WireBuffer header = new WireBuffer(buffer, offset, size, true);
            PduHeader pdu = new PduHeader();
            pdu.read(header);
            int type = pdu.getType();
            if (1 == type) {
                return processData(channel, header.getBuffer(), header.getPosition() + offset, size - header.getPosition());
            }
        }
        // Any other command id or PDU type falls through to HR_UNKNOW, so the caller can try
        // another handler.
        return Status.HR_UNKNOW;
    }

    @Override
    public void onEvent(int eventId, Object object) {
        super.onEvent(eventId, object);
    }
}
