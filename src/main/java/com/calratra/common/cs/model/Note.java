package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * A note that a user writes on a video: text and an optional picture (kept locally and on the
 * server), and whether other users may see it.
 */
public class Note extends IModel implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized notes fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -4412390183541279605L;

	private String noteId;
	private String videoId;
	private String title;
	private String noteText;
	/** Server path of the note picture. */
	private String notePicUrl;
	/** Local file of the note picture. */
	private String notelocalPic;
	/** 1 when the note is open to other users, 0 when it is private. */
	private int permission;

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNoteText() {
		return noteText;
	}

	public void setNoteText(String noteText) {
		this.noteText = noteText;
	}

	public String getNotePicUrl() {
		return notePicUrl;
	}

	public void setNotePicUrl(String notePicUrl) {
		this.notePicUrl = notePicUrl;
	}

	public String getNotelocalPic() {
		return notelocalPic;
	}

	public void setNotelocalPic(String notelocalPic) {
		this.notelocalPic = notelocalPic;
	}

	public int getPermission() {
		return permission;
	}

	/**
	 * This is 0 on a new note, so a note stays private until the permission is set to 1.
	 */
	public void setPermission(int permission) {
		this.permission = permission;
	}

}
