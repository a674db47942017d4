/*
 * Uploads a stream as a timestamped zip over SFTP using JSch with password authentication. connect
 * opens the session and channel and keeps both in fields. upload works on the channel passed to
 * it, normally the one connect returned, and disconnect closes the kept channel and session.
 */
package com.pax.poslink.internal;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class SftpUploader {

  private ChannelSftp sftpChannel = null;
  private Session session = null;

  public ChannelSftp connect(String hostname, int port, String username, String password) {
    try {
      JSch jsch = new JSch();

      session = jsch.getSession(username, hostname, port);
      session.setPassword(password);

      Properties config = new Properties();
      config.put("StrictHostKeyChecking", "no");
      session.setConfig("PreferredAuthentications", "password");
      session.setConfig(config);
      session.connect(15000);

      Channel channel = session.openChannel("sftp");
      channel.connect(15 * 1000); // Setting sftp connection timeout to 15 second
      sftpChannel = (ChannelSftp) channel;
    } catch (Exception e) {
      LogStaticWrapper.getLog().e(e.getLocalizedMessage());
      if (session != null) {
        session.disconnect();
      }
    }
    // On a call where no channel has been assigned yet, any failure returns null, so callers must
    // check the result before upload.
    return sftpChannel;
  }


  public void upload(String orgId, InputStream zipInputStream, ChannelSftp sftpChannel) throws SftpException {
    // cd is relative to the channel's current directory, so orgId must name a directory there. The
    // zip is written inside it as POSLink followed by a yyyyMMddHHmmss timestamp in the default
    // time zone.
    sftpChannel.cd(orgId);

    Date now = Calendar.getInstance().getTime();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    String currentDate = sdf.format(now);
    String fileName = "POSLink" + currentDate;
    sftpChannel.put(zipInputStream, fileName + ".zip");
  }

  public void disconnect() {
    // Requires a connect that set sftpChannel, since it is dereferenced without a null check.
    sftpChannel.disconnect();
    if (session != null) {
      session.disconnect();
    }
  }
}
