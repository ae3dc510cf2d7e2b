/*
 * Keeps one SFTP session and channel, in fields, across calls. connect must run first, since
 * uploadFile uses the channel it opens. uploadFile may then be called repeatedly, and disconnect
 * closes both the channel and the session.
 */
package com.welvetro.hippo_10.component;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
 * Uploads files to an SFTP server (port 22) with a user name and password.
 */
public class SFTPUtils {
    private final String host;
    private final String username;
    private final String password;
    private Session session;
    private ChannelSftp sftp;

    public SFTPUtils(String host, String username, String password) {
        this.host = host;
        this.username = username;
        this.password = password;
    }

    public void connect() throws JSchException {
        session = new JSch().getSession(username, host, 22);
        session.setPassword(password);
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect();
        sftp = (ChannelSftp) session.openChannel("sftp");
        sftp.connect();
    }

    /** Uploads the local file as remotePath/remoteFileName, making remotePath when absent. */
    public void uploadFile(String remotePath, String remoteFileName, String localFile) throws SftpException {
        // Starting from "/" on every upload makes remotePath absolute, whatever directory the
        // previous upload left the channel in.
        sftp.cd("/");
        // Empty segments from leading, trailing or doubled slashes are skipped, so "/a//b/" walks
        // a and then b.
        for (String dir : remotePath.split("/")) {
            if (dir.isEmpty()) {
                continue;
            }
            // A failed cd is taken to mean the directory is missing, so it is made and entered. If
            // mkdir also fails, its SftpException leaves the method.
            try {
                sftp.cd(dir);
            } catch (SftpException e) {
                sftp.mkdir(dir);
                sftp.cd(dir);
            }
        }
        sftp.put(localFile, remoteFileName);
    }

    /**
     * The null checks let disconnect run after a connect that failed part way, or without any
     * connect.
     */
    public void disconnect() {
        if (sftp != null) {
            sftp.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }
    }
}
