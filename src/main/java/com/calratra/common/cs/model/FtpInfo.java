package com.calratra.common.cs.model;

/**
 * The account of the FTP server that uploads go to: address, port, user name and password.
 */
public class FtpInfo {

	/**
	 * The server address alone; the port is held separately in ftpPort.
	 */
	private String ftpServer;
	/**
	 * Held as an int, which is 0 until it is set.
	 */
	private int ftpPort;
	private String ftpUserName;
	private String ftpPassword;

	public String getFtpServer() {
		return ftpServer;
	}

	public void setFtpServer(String ftpServer) {
		this.ftpServer = ftpServer;
	}

	public int getFtpPort() {
		return ftpPort;
	}

	public void setFtpPort(int ftpPort) {
		this.ftpPort = ftpPort;
	}

	public String getFtpUserName() {
		return ftpUserName;
	}

	public void setFtpUserName(String ftpUserName) {
		this.ftpUserName = ftpUserName;
	}

	public String getFtpPassword() {
		return ftpPassword;
	}

	public void setFtpPassword(String ftpPassword) {
		this.ftpPassword = ftpPassword;
	}

}
