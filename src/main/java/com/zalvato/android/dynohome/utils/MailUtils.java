/*
 * Saves diagnostic reports as files in the app's private files directory and, when a stored
 * preference allows, emails them over SMTP from a background thread. A report is a body file plus
 * logcat attachment files and, optionally, a copied Bluetooth HCI snoop capture. The public
 * sendMail variants write these files with one shared level-and-time suffix and pass their names
 * to the private Mail helper. Mail builds a multipart MIME message and deletes the files only when
 * the transport reports delivery. Files from failed sends stay behind, and reSendMail later finds
 * them through the body-file prefix and rebuilds each attachment name from the body file's name.
 */
package com.zalvato.android.dynohome.utils;

import android.content.Context;
import android.os.Environment;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailUtils {

	/**
	 * Each constant's ordinal is written into saved file names and read back in reSendMail as
	 * exactly one character, so ordinals must stay single digits (now 0 to 5).
	 */
	public static enum MAIL_LOG_LEVEL {
		CRITICAL, SEVERE, HIGH, NORMAL, LOW, NUM
	}

	private static final String TAG = "MailUtils";
	/**
	 * The four name prefixes are shared with reSendMail, which finds pending mails by the body
	 * prefix and derives the other names by swapping prefixes, so all four must keep one common
	 * suffix layout.
	 */
	private final static String SAVED_MAIL_ATTACH_VERBOSE_PREFIX = "dynolife.attach.verbose.";
	private final static String SAVED_MAIL_ATTACH_WARNING_PREFIX = "dynolife.attach.warning.";
	private final static String SAVED_BTSNOOP_LOG = "btsnoop_hci.log";
	private final static String SAVED_MAIL_BODY_PREFIX = "dynolife.body.";
	/**
	 * Each Mail instance adds every one of these as a TO recipient.
	 */
	private static String[] toAddresses = { "log.recipient1@mail.example",
			"log.recipient2@mail.example", "log.recipient3@mail.example", "log.recipient4@mail.example" };

	/**
	 * A new Mail is built per call, so the server choice and any System property overrides are
	 * read again each time.
	 */
	private static Mail getMailInstance(Context context) {
		return new Mail(context);
	}

	/**
	 * send mail
	 * 
	 * @Deprecated use sendMail(Context, MAIL_LOG_LEVEL, String, boolean)
	 * @param context
	 * @param content
	 */
	@Deprecated
	public static void sendMail(Context context, String content) {
		LogUtils.LOGD(TAG, "save log");
		String time = DateFormatUtils.getYearMonthDayHourMinuteSecond();

		String attachFileVerbose = SAVED_MAIL_ATTACH_VERBOSE_PREFIX + time
				+ ".log";
		String attachFileWarning = SAVED_MAIL_ATTACH_WARNING_PREFIX + time
				+ ".log";

		String logcat_verbose = LogUtils.LOGReadLatest(context,
				"dynolife.logcat.verbose.");
		LogUtils.LOGFile(context, attachFileVerbose, "Time: " + time + "\n"
				+ LogUtils.getDeviceInfo(context) + "\n" + content + "\n\n"
				+ logcat_verbose);

		String logcat_warning = LogUtils.LOGReadLatest(context,
				"dynolife.logcat.warning.");
		LogUtils.LOGFile(context, attachFileWarning, "Time: " + time + "\n"
				+ LogUtils.getDeviceInfo(context) + "\n" + content + "\n\n"
				+ logcat_warning);

		final String bodyFile = SAVED_MAIL_BODY_PREFIX + time + ".log";
		// Kept final because the background Runnable reads it after this method returns.
		final StringBuilder sb = new StringBuilder();
		String log_highlight = LogUtils.LOGReadH(context);
		sb.append("Time: " + time + "\n");
		sb.append(LogUtils.getDeviceInfo(context) + "\n");
		sb.append(content + "\n\n");
		sb.append(log_highlight + "\n");
		LogUtils.LOGFile(context, bodyFile, sb.toString());

		// SPUtils.get returns an Object that is cast to Boolean; with the default false nothing is
		// sent until the preference is set.
		boolean isSendEmailLog = (Boolean) SPUtils.get("KEY_IS_SEND_EMAIL_LOG",
				false);
		if (isSendEmailLog) {
			LogUtils.LOGD(TAG, "send email");
			final Mail mail = getMailInstance(context);
			final String attachVerbose = attachFileVerbose;
			final String attachWarning = attachFileWarning;
			// Network I/O is not allowed on Android's main thread, so the SMTP exchange runs on a
			// new thread and this method returns at once.
			new Thread(new Runnable() {

				@Override
				public void run() {
					mail.sendMail(sb.toString(), bodyFile, attachVerbose,
							attachWarning);
				}
			}).start();

		} else {
			LogUtils.LOGD(TAG, "send email log is disabled");
		}

	}

	/**
	 * send mail
	 * 
	 * @param context
	 * @param level
	 * @param content
	 */
	public static void sendMail(Context context, MAIL_LOG_LEVEL level,
			String content) {
		sendMail(context, level, content, false);
	}

	/**
	 * send mail
	 * 
	 * @param context
	 * @param level
	 * @param content
	 * @param recordBtSnoop
	 */
	public static void sendMail(Context context, MAIL_LOG_LEVEL level,
			String content, boolean recordBtSnoop) {
		LogUtils.LOGD(TAG, "save log");
		String time = DateFormatUtils.getYearMonthDayHourMinuteSecond();

		// With level HIGH (ordinal 2) and time T, this gives "dynolife.attach.verbose.2.T.log",
		// and the lines below give "dynolife.attach.warning.2.T.log", "btsnoop_hci.log.2.T.log"
		// and body "dynolife.body.2.T.log".
		String attachFileVerbose = SAVED_MAIL_ATTACH_VERBOSE_PREFIX
				+ level.ordinal() + "." + time + ".log";
		String attachFileWarning = SAVED_MAIL_ATTACH_WARNING_PREFIX
				+ level.ordinal() + "." + time + ".log";
		String attachFileBtsnoopName = SAVED_BTSNOOP_LOG + "."
				+ level.ordinal() + "." + time + ".log";

		String logcat_verbose = LogUtils.LOGReadLatest(context,
				"dynolife.logcat.verbose.");
		LogUtils.LOGFile(context, attachFileVerbose, "Time: " + time + "\n"
				+ LogUtils.getDeviceInfo(context) + "\n" + content + "\n\n"
				+ logcat_verbose);

		String logcat_warning = LogUtils.LOGReadLatest(context,
				"dynolife.logcat.warning.");
		LogUtils.LOGFile(context, attachFileWarning, "Time: " + time + "\n"
				+ LogUtils.getDeviceInfo(context) + "\n" + content + "\n\n"
				+ logcat_warning);

		// read btsnoop log and copy to saved dir
		String btsnoopFileName = Environment.getExternalStorageDirectory()
				.toString() + "/" + "btsnoop_hci.log";
		File btsnoopFile = new File(btsnoopFileName);
	
		// The copy goes into the files directory under the suffixed name so that createMessage can
		// find it there by name and removeFile can delete it after delivery.
		final File attachBtsnoopFile = new File(context.getFilesDir()
				.getAbsolutePath() + "/" + attachFileBtsnoopName);
		// The capture is copied only when the caller asks for it and this preference is also on.
		boolean ifSendBtsnoop = (Boolean) SPUtils.get("KEY_ENABLE_BTSNOOP_LOG",
				false);

		// copy bt snoop log to app folder
		if (recordBtSnoop && ifSendBtsnoop) {
			if (btsnoopFile.exists()) {
				copySdcardFile(btsnoopFile, attachBtsnoopFile);
			} else {
				// If the capture is not at the storage root, one second location is tried; if
				// neither exists, nothing is copied and createMessage attaches no snoop file.
				btsnoopFileName = Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ "Android/data/"
						+ "btsnoop_hci.log";
				btsnoopFile = new File(btsnoopFileName);
				if (btsnoopFile.exists()) {
					copySdcardFile(btsnoopFile, attachBtsnoopFile);
				}
			}	
		}
		

		// The body file is the marker reSendMail looks for, so it is written even when sending is
		// disabled and stays until a delivery succeeds.
		final String bodyFile = SAVED_MAIL_BODY_PREFIX + level.ordinal() + "."
				+ time + ".log";
		final StringBuilder sb = new StringBuilder();
		String log_highlight = LogUtils.LOGReadH(context);
		sb.append("Time: " + time + "\n");
		sb.append(LogUtils.getDeviceInfo(context) + "\n");
		sb.append(content + "\n\n");
		sb.append(log_highlight + "\n");
		LogUtils.LOGFile(context, bodyFile, sb.toString());
		
		// report the error log to Umeng Analytics
		StringBuilder sbMobclick = new StringBuilder();
		sbMobclick.append(content + "\n");
		sbMobclick.append("Time: " + time + "\n");
		sbMobclick.append(LogUtils.getDeviceInfo(context) + "\n");
		// The analytics report carries the content, time and device info plus the warning logcat
		// excerpt, not the verbose one.
		MobclickAgent.reportError(context, sbMobclick.toString() + logcat_warning);

		boolean isSendEmailLog = (Boolean) SPUtils.get("KEY_IS_SEND_EMAIL_LOG",
				false);
		if (isSendEmailLog) {
			LogUtils.LOGD(TAG, "send email");
			final Mail mail = getMailInstance(context);
			// Final copies for the anonymous Runnable to capture.
			final MAIL_LOG_LEVEL lv = level;
			final String attachVerbose = attachFileVerbose;
			final String attachWarning = attachFileWarning;
			final String attachBt = attachFileBtsnoopName;
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					mail.sendMail(lv, sb.toString(), bodyFile, attachVerbose,
							attachWarning, attachBt);
				}
			}).start();

		} else {
			LogUtils.LOGD(TAG, "send email log is disabled");
		}

	}

	/**
	 * Copies the whole source through file channels from position zero; any exception is printed
	 * and swallowed, so a failed copy can leave the destination missing or partial, and both
	 * channels are closed either way.
	 */
	private static void copySdcardFile(File src, File dest) {

		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			inputChannel = new FileInputStream(src).getChannel();
			outputChannel = new FileOutputStream(dest).getChannel();
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputChannel != null) {
					inputChannel.close();
				}
				if (outputChannel != null) {
					outputChannel.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * resend mail
	 */
	public static void reSendMail(Context context) {
		boolean isSendEmailLog = (Boolean) SPUtils.get("KEY_IS_SEND_EMAIL_LOG",
				false);
		if (isSendEmailLog) {
			LogUtils.LOGD(TAG, "reSendMail");
			final Mail mail = getMailInstance(context);
			new Thread(new Runnable() {

				@Override
				public void run() {
					mail.reSendMail();
				}
			}).start();

		} else {
			LogUtils.LOGD(TAG, "send email log is disabled");
		}
	}

	public static boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Holds one SMTP account, the sender identity and the recipient list, and does the actual
	 * send, delete and resend work on whatever thread calls it.
	 */
	private static class Mail {

		private final String TAG = this.getClass().getSimpleName();

		private Context context;

		private ArrayList<Address> toList;
		private String from;
		private String fromAddress;

		private String userName;
		private String passwd;
		private String subject;
		private String host, port;
		private final String MAIL_TITLE_PREFIX = "DynoLife Log";
		private final String MAIL_TITLE_SEPERATE = " ";

		private Mail(Context context) {
			// The boolean preference, default true, selects which of the two built-in SMTP
			// accounts is used.
			boolean china = (Boolean) SPUtils.get("KEY_LOCATION_BAIDU_SET",
					true);
			if (china) {
				this.host = "smtp.126.com";
				this.port = "25";
				this.fromAddress = "log.sender.cn@mail.example";
				this.userName = fromAddress;
				this.passwd = "YOUR_MAIL_PASSWORD";
			} else {
				this.host = "smtp.gmail.com";
				this.port = "587";
				this.fromAddress = "log.sender@mail.example";
				this.userName = fromAddress;
				this.passwd = "YOUR_MAIL_PASSWORD";
			}
			// An SMTP server set in these System properties replaces the one chosen above.
			this.host = System.getProperty("dynohome.smtp.host", this.host);
			this.port = System.getProperty("dynohome.smtp.port", this.port);
			this.subject = "DynoLife Release Log";
			this.from = "DynoLife";
			this.context = context;

			// Recipients are built once here and reused for every message this instance creates.
			this.toList = new ArrayList<Address>();
			for (String address : toAddresses) {
				addToAddress(address);
			}
		}

		private void addToAddress(String toAddress) {
			try {
				// The address is also used as its display name; an address that fails to build is
				// printed and skipped, so the list can end up shorter than toAddresses.
				this.toList.add(new InternetAddress(toAddress, toAddress));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// TODO 确保能够发送成功，这一点至关重要，否则log会重复
		private void sendMail(MAIL_LOG_LEVEL level, final String body,
				final String bodyFile, final String attachFileVerbose,
				final String attachFileWarning, final String btsnoopFile) {
			// The subject becomes prefix, user email, release version and level name joined by
			// spaces, for example "DynoLife Log <email> <version> HIGH".
			Session session = createSessionObject();
			try {
				String user = UserProfile.getUserProfile().getEmail();
				String version = context.getString(R.string.app_release_version);
				String title = MAIL_TITLE_PREFIX + " " + user + " " + version
						+ " " + level.toString();
				Message message = createMessage(title, session, body,
						attachFileVerbose, attachFileWarning, btsnoopFile);
				Transport tc = session.getTransport();
				// Files are removed only on a delivered event, so a not-delivered or partly
				// delivered mail keeps its files for a later reSendMail.
				tc.addTransportListener(new TransportListener() {

					@Override
					public void messageDelivered(TransportEvent e) {
						LogUtils.LOGD(TAG, "message delivered");
						// delete file
						removeFile(bodyFile);
						removeFile(attachFileVerbose);
						removeFile(attachFileWarning);
						removeFile(btsnoopFile);

					}

					@Override
					public void messageNotDelivered(TransportEvent e) {
						LogUtils.LOGD(TAG, "message Not Delivered");
					}

					@Override
					public void messagePartiallyDelivered(TransportEvent e) {
						LogUtils.LOGD(TAG, "message Partially Delivered");
					}
				});

				// Connect, send to every TO recipient set on the message, then close; any
				// exception along the way is logged and swallowed, which also leaves the files in
				// place.
				tc.connect();
				tc.sendMessage(message, message.getAllRecipients());
				tc.close();
			} catch (Exception e) {
				LogUtils.LOGD(TAG, "sendMail failed");
				e.printStackTrace();
			}

		}

		/**
		 * send mail with the default subject; saved files are removed once
		 * the mail is delivered
		 */
		private void sendMail(final String body, final String bodyFile,
				final String attachFileVerbose, final String attachFileWarning) {
			// Same flow as the level variant but with no snoop attachment and the fixed default
			// subject.
			Session session = createSessionObject();
			try {
				Message message = createMessage(session, body,
						attachFileVerbose, attachFileWarning);
				Transport tc = session.getTransport();
				tc.addTransportListener(new TransportListener() {

					@Override
					public void messageDelivered(TransportEvent e) {
						LogUtils.LOGD(TAG, "message delivered");
						// delete file
						removeFile(bodyFile);
						removeFile(attachFileVerbose);
						removeFile(attachFileWarning);

					}

					@Override
					public void messageNotDelivered(TransportEvent e) {
						LogUtils.LOGD(TAG, "message Not Delivered");
					}

					@Override
					public void messagePartiallyDelivered(TransportEvent e) {
						LogUtils.LOGD(TAG, "message Partially Delivered");
					}
				});

				tc.connect();
				tc.sendMessage(message, message.getAllRecipients());
				tc.close();
			} catch (Exception e) {
				LogUtils.LOGD(TAG, "sendMail failed");
				e.printStackTrace();
			}

		}

		/**
		 * Names are resolved against the files directory; null or empty names are ignored.
		 */
		private void removeFile(String fileName) {
			if (fileName == null || fileName.equals("")) {
				return;
			}
			File file = new File(context.getFilesDir() + "/" + fileName);
			if (file.exists()) {
				if (!file.delete()) {
					LogUtils.LOGE(TAG, fileName + " could not be deleted!");
				}
			}

			LogUtils.LOGD(TAG, fileName + " is deleted");
		}

		/**
		 * resend all mails that have not been sent out
		 */
		private void reSendMail() {
			LogUtils.LOGD(TAG, "start to resend mail.");
			// listFiles on the app's own files directory lists every saved file, and each
			// body-prefixed file counts as one pending mail, sent one after another on the
			// caller's thread.
			for (File file : context.getFilesDir().listFiles()) {
				if (file.getName().startsWith(SAVED_MAIL_BODY_PREFIX)) {
					LogUtils.LOGD(TAG, "find resend mail body "
							+ file.getName());
					// readFileContent returns null if the read fails, and that null is passed on
					// as the body.
					String body = readFileContent(file.getName());
					String bodyFile = file.getName();
					// For "dynolife.body.2.T.log" the prefix is 14 characters, so substring(14,
					// 15) is "2"; Integer.valueOf throws NumberFormatException if that character
					// is not a digit.
					String sLevel = bodyFile.substring(SAVED_MAIL_BODY_PREFIX
							.length(),
							SAVED_MAIL_BODY_PREFIX.length() + 1);
					LogUtils.LOGD(TAG, "log level = " + sLevel);
					int level = Integer.valueOf(sLevel);
					// Falls back to NORMAL when the digit matches no ordinal, which only happens
					// for 6 to 9.
					MAIL_LOG_LEVEL eLevel = MAIL_LOG_LEVEL.NORMAL;
					for (MAIL_LOG_LEVEL l : MAIL_LOG_LEVEL.values()) {
						if (l.ordinal() == level) {
							eLevel = l;
						}
					}

					// Swapping the prefix turns "dynolife.body.2.T.log" into
					// "dynolife.attach.verbose.2.T.log", and the snoop name becomes
					// "btsnoop_hci.log.2.T.log", matching the names sendMail wrote.
					String attachFileVerbose = file.getName().replace(
							SAVED_MAIL_BODY_PREFIX,
							SAVED_MAIL_ATTACH_VERBOSE_PREFIX);
					String attachFileWarning = file.getName().replace(
							SAVED_MAIL_BODY_PREFIX,
							SAVED_MAIL_ATTACH_WARNING_PREFIX);
					String btsnoopFile = file.getName().replace(
							SAVED_MAIL_BODY_PREFIX,
							SAVED_BTSNOOP_LOG + ".");
					sendMail(eLevel, body, bodyFile, attachFileVerbose,
							attachFileWarning, btsnoopFile);
				}
			}
		}

		/**
		 * Reads the file in 1024-byte chunks into memory and decodes it with the platform default
		 * charset; returns null on any exception.
		 */
		private String readFileContent(String file) {
			String result = null;
			try {
				FileInputStream inputStream = context.openFileInput(file);

				byte[] data = new byte[1024];
				ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
				int length;
				while ((length = inputStream.read(data)) != -1) {
					arrayOutputStream.write(data, 0, length);
				}
				inputStream.close();
				result = arrayOutputStream.toString();
				arrayOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Both short overloads delegate with null names, which the empty checks in the
		 * four-argument version skip.
		 */
		private Message createMessage(Session session, String body)
				throws MessagingException, UnsupportedEncodingException {
			return createMessage(session, body, null, null);
		}

		private Message createMessage(Session session, String body,
				String attachFile) throws MessagingException,
				UnsupportedEncodingException {
			return createMessage(session, body, attachFile, null);
		}

		private Message createMessage(String title, Session session, String body,
				String attachFileVerbose, String attachFileWarning,
				String btsnoop) throws MessagingException,
				UnsupportedEncodingException {
			// Sender, recipients and subject come from the fields set in the constructor, except
			// the subject, which is the given title.
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress, from));
			for (Address address : toList) {
				message.addRecipient(Message.RecipientType.TO, address);
			}
			message.setSubject(title);

			// The first part is always the plain text body; each attachment is an extra part named
			// by its bare file name.
			Multipart multipart = new MimeMultipart();
			MimeBodyPart contentBodyPart = new MimeBodyPart();
			contentBodyPart.setText(body);
			multipart.addBodyPart(contentBodyPart);

			// Verbose and warning attachments are added whenever a name is given, without checking
			// that the file exists.
			if (attachFileVerbose != null && !attachFileVerbose.equals("")) {
				MimeBodyPart attachBodyPartVerbose = new MimeBodyPart();
				DataSource sourceVerbose = new FileDataSource(
						context.getFilesDir() + "/" + attachFileVerbose);
				attachBodyPartVerbose
						.setDataHandler(new DataHandler(sourceVerbose));
				attachBodyPartVerbose.setFileName(attachFileVerbose);
				multipart.addBodyPart(attachBodyPartVerbose);
			}

			if (attachFileWarning != null && !attachFileWarning.equals("")) {
				MimeBodyPart attachBodyPartWarning = new MimeBodyPart();
				DataSource sourceWarning = new FileDataSource(
						context.getFilesDir() + "/" + attachFileWarning);
				attachBodyPartWarning
						.setDataHandler(new DataHandler(sourceWarning));
				attachBodyPartWarning.setFileName(attachFileWarning);
				multipart.addBodyPart(attachBodyPartWarning);
			}
			
			// Unlike the logcat files, the snoop capture is attached only if the file actually
			// exists, so a report saved without a capture still sends.
			String path = context.getFilesDir().getAbsolutePath() + "/";
			File btsnoopFile = new File(path + btsnoop);
			if (btsnoopFile.exists()) {
				// create file attached
				MimeBodyPart mimeBodyPartBtsnoop = new MimeBodyPart();
				DataSource sourceBtsnoop = new FileDataSource(btsnoopFile);
				mimeBodyPartBtsnoop.setDataHandler(new DataHandler(sourceBtsnoop));
				mimeBodyPartBtsnoop.setFileName(btsnoop);
				multipart.addBodyPart(mimeBodyPartBtsnoop);
			}

			message.setContent(multipart);
			// saveChanges updates the message headers to match the multipart content before it is
			// sent.
			message.saveChanges();
			return message;
		}

		private Message createMessage(Session session, String body,
				String attachFileVerbose, String attachFileWarning)
				throws MessagingException, UnsupportedEncodingException {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress, from));
			for (Address address : toList) {
				message.addRecipient(Message.RecipientType.TO, address);
			}
			message.setSubject(subject);

			Multipart multipart = new MimeMultipart();
			MimeBodyPart contentBodyPart = new MimeBodyPart();
			contentBodyPart.setText(body);
			multipart.addBodyPart(contentBodyPart);

			if (attachFileVerbose != null && !attachFileVerbose.equals("")) {
				MimeBodyPart attachBodyPartVerbose = new MimeBodyPart();
				DataSource sourceVerbose = new FileDataSource(
						context.getFilesDir() + "/" + attachFileVerbose);
				attachBodyPartVerbose
						.setDataHandler(new DataHandler(sourceVerbose));
				attachBodyPartVerbose.setFileName(attachFileVerbose);
				multipart.addBodyPart(attachBodyPartVerbose);
			}

			if (attachFileWarning != null && !attachFileWarning.equals("")) {
				MimeBodyPart attachBodyPartWarning = new MimeBodyPart();
				DataSource sourceWarning = new FileDataSource(
						context.getFilesDir() + "/" + attachFileWarning);
				attachBodyPartWarning
						.setDataHandler(new DataHandler(sourceWarning));
				attachBodyPartWarning.setFileName(attachFileWarning);
				multipart.addBodyPart(attachBodyPartWarning);
			}

			message.setContent(multipart);
			message.saveChanges();
			return message;
		}

		/**
		 * Enables SMTP authentication and STARTTLS on the chosen host and port; the Authenticator
		 * returns this instance's user name and password whenever the session needs credentials.
		 */
		private Session createSessionObject() {
			Properties properties = new Properties();
			properties.put("mail.smtp.auth", "true");
			properties.put("mail.smtp.starttls.enable", "true");
			properties.put("mail.smtp.host", host);
			properties.put("mail.smtp.port", port);
			return Session.getInstance(properties,
					new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(userName, passwd);
						}
					});
		}

	}
}
