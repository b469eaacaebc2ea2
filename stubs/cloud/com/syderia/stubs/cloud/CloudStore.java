/*
 * Cloud stand-in: the in-memory data of the small working replacement for the app's cloud server
 * (accounts, check codes, profiles, plans, devices, settings, data points, events, messages,
 * praise, scores, feedback, app and firmware versions, WeChat and Weibo accounts). A run or test
 * preloads data and reads what the app sent through the public methods here; CloudServer answers
 * the app from it.
 */
package com.syderia.stubs.cloud;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class CloudStore {

	public static class Account {
		public int id;
		public String mobile, email, passwordSha1;
		public long createTime;
		/** source (2 Weibo, 3 QQ, 4 WeChat) -> {third_user_id, nick_name} */
		public final Map<Integer, String[]> third = new TreeMap<Integer, String[]>();
		public int scores;
		/** The app_key of each app the account logged in or registered with (/passport/apps). */
		final Set<String> appKeys = new LinkedHashSet<String>();
	}

	public static class Profile {
		public String name = "", avatar = "";
		public int gender, height, weight;
		/** seconds */
		public long birthday, createTime;
	}

	/** steps a day, sleep hours a night, food intake kcal a day, sport energy kcal a day */
	public static class Plan {
		public int solutionId, steps, sleepHours, intakeKcal, sportKcal;
		public long beginTime;
	}

	public static class Device {
		public String sn, mac, btName, name, productId, deviceKey;
		public int owner;
		public long activeTime, updateTime;
	}

	/** One point of the sport batch; sportId is the uploaded action_cate_id (1 fast run, 2 walk, 4 slow run). */
	public static class SportPoint {
		public int uid, steps, distance, sportId;
		public long start, end;
		public double kcal;
	}

	/** A night from the sport batch (action_cate_id 3, summary "deep#shallow" in minutes). */
	public static class SleepSession {
		public int uid, deep, shallow;
		public long start, end;
	}

	/** A UV or heart-rate reading. */
	public static class ValuePoint {
		public int uid, value;
		public long time;
	}

	/** A timeline event the app uploaded itself (weight, food ...). */
	public static class Event {
		public int uid, catId;
		public long syncTime;
		public String detail;
	}

	public static class Notification {
		public int id, uid, type, reportId, complete;
		public String title = "", contents = "", url = "";
		public long pushTime;
		public boolean read;
	}

	public static class Praise {
		public int from, to, rankType;
		public long time;
		public boolean seen;
	}

	public static class Firmware {
		public String productId, version, description, fileName;
		public byte[] file;
		public boolean force;
	}

	public static class AppVersion {
		public int versionCode;
		public String versionName, description;
		public byte[] apk;
		public boolean force;
	}

	static class CheckCode {
		String target, code;
		boolean verified, used;
	}

	/** Notification type of a reminder (the app lists type 5) and of a health report. */
	public static final int NOTIFY_REMIND = 5, NOTIFY_REPORT = 6;

	String baseUrl = "";
	private int nextUserId = 10001, nextNotifyId = 1;
	private final Random random = new Random();

	final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	final Map<Integer, Profile> profiles = new TreeMap<Integer, Profile>();
	final Map<Integer, byte[]> avatars = new TreeMap<Integer, byte[]>();
	final Map<Integer, Plan> plans = new TreeMap<Integer, Plan>();
	final List<CheckCode> checkCodes = new ArrayList<CheckCode>();
	/** serial -> device, in bind order */
	final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	final Map<Integer, String> appSettings = new TreeMap<Integer, String>();
	final Map<Integer, String> notifyDetail = new TreeMap<Integer, String>();
	final Map<Integer, Boolean> notifyEnabled = new TreeMap<Integer, Boolean>();
	final List<SportPoint> sport = new ArrayList<SportPoint>();
	final List<SleepSession> sleep = new ArrayList<SleepSession>();
	final List<ValuePoint> uv = new ArrayList<ValuePoint>();
	final List<ValuePoint> hr = new ArrayList<ValuePoint>();
	/** uid -> day start (s) -> the watch's own step total for that day */
	final Map<Integer, TreeMap<Long, Integer>> young = new TreeMap<Integer, TreeMap<Long, Integer>>();
	final List<Event> events = new ArrayList<Event>();
	final List<Notification> notifications = new ArrayList<Notification>();
	final List<Praise> praises = new ArrayList<Praise>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	final Map<String, Firmware> firmware = new TreeMap<String, Firmware>();
	AppVersion appVersion;
	/** WeChat accounts of the WeChat web API: open id -> {nickname, sex (1 man, 2 woman), headimgurl} */
	final Map<String, String[]> weChatUsers = new TreeMap<String, String[]>();
	/** Weibo accounts of the Weibo users API: uid -> {name, profile_image_url, gender ("m", "f")} */
	final Map<String, String[]> weiboUsers = new TreeMap<String, String[]>();

	// ---------------------------------------------------------------- preload (a run or test)

	/** Adds an account that logs in with a mobile number or email and a plain password; returns its user id. */
	public synchronized int addUser(String loginName, String password) {
		Account a = newAccount();
		if (loginName.contains("@")) {
			a.email = loginName;
		} else {
			a.mobile = loginName;
		}
		a.passwordSha1 = sha1(password);
		return a.id;
	}

	/** Sets the profile of a user as /userinfo/create does, and derives a plan if the user has none. */
	public synchronized void setProfile(int uid, String name, int gender, int heightCm, int weightKg, long birthdaySec) {
		Profile p = profiles.get(uid);
		if (p == null) {
			p = new Profile();
			p.createTime = now();
			profiles.put(uid, p);
		}
		p.name = name;
		p.gender = gender;
		p.height = heightCm;
		p.weight = weightKg;
		p.birthday = birthdaySec;
		if (!plans.containsKey(uid)) {
			plans.put(uid, CloudReports.derivePlan(p));
		}
	}

	public synchronized void setPlan(int uid, int steps, int sleepHours, int intakeKcal) {
		Plan plan = new Plan();
		plan.solutionId = 1;
		plan.steps = steps;
		plan.sleepHours = sleepHours;
		plan.intakeKcal = intakeKcal;
		Profile p = profiles.get(uid);
		plan.sportKcal = Math.round(steps * (p != null && p.weight > 0 ? p.weight : 60) / 2000f);
		plan.beginTime = now();
		plans.put(uid, plan);
	}

	/** A sport point as the app uploads it: times in seconds, sportId 1 fast run, 2 walk, 4 slow run. */
	public synchronized void addSportPoint(int uid, long startSec, long endSec, int steps, int distanceM, double kcal, int sportId) {
		SportPoint p = new SportPoint();
		p.uid = uid;
		p.start = startSec;
		p.end = endSec;
		p.steps = steps;
		p.distance = distanceM;
		p.kcal = kcal;
		p.sportId = sportId;
		putSport(p);
	}

	public synchronized void addSleepSession(int uid, long startSec, long endSec, int deepMin, int shallowMin) {
		SleepSession s = new SleepSession();
		s.uid = uid;
		s.start = startSec;
		s.end = endSec;
		s.deep = deepMin;
		s.shallow = shallowMin;
		putSleep(s);
	}

	public synchronized void addUv(int uid, long timeSec, int value) {
		putValue(uv, uid, timeSec, value);
	}

	/** The step total a watch reported for the day that starts at dayStartSec. */
	public synchronized void setYoungTotal(int uid, long dayStartSec, int steps) {
		TreeMap<Long, Integer> m = young.get(uid);
		if (m == null) {
			m = new TreeMap<Long, Integer>();
			young.put(uid, m);
		}
		m.put(dayStartSec, steps);
	}

	/** Binds a watch to a user as /devices/bind does; productId is HE, F1, I1, C1, PI or F0. */
	public synchronized void bindDevice(int uid, String sn, String mac, String name, String productId) {
		Device d = new Device();
		d.sn = sn;
		d.mac = mac;
		d.btName = name;
		d.name = name;
		d.productId = productId;
		d.owner = uid;
		d.activeTime = now();
		d.updateTime = now();
		devices.remove(sn);
		devices.put(sn, d);
	}

	public synchronized int addNotification(int uid, int type, String title, String contents, String url) {
		Notification n = new Notification();
		n.id = nextNotifyId++;
		n.uid = uid;
		n.type = type;
		n.title = title;
		n.contents = contents;
		n.url = url == null ? "" : url;
		n.pushTime = now();
		notifications.add(n);
		return n.id;
	}

	/** A like from one user to another on the day (1), week (2) or month (3) rank, as /passport/social/praise stores it. */
	public synchronized void addPraise(int from, int to, int rankType) {
		Praise p = new Praise();
		p.from = from;
		p.to = to;
		p.rankType = rankType;
		p.time = now();
		praises.add(p);
	}

	/** The newest app build; /app/version offers it to older builds and the stand-in serves the apk. */
	public synchronized void setAppVersion(int versionCode, String versionName, String description, boolean force, byte[] apk) {
		AppVersion v = new AppVersion();
		v.versionCode = versionCode;
		v.versionName = versionName;
		v.description = description;
		v.force = force;
		v.apk = apk;
		appVersion = v;
	}

	/** The newest firmware for a product id (HE, F1, I1, C1, PI, F0); the stand-in serves the file. */
	public synchronized void setFirmware(String productId, String version, byte[] file, String description, boolean force) {
		Firmware f = new Firmware();
		f.productId = productId;
		f.version = version;
		f.file = file;
		f.description = description;
		f.force = force;
		f.fileName = productId + "-" + version + ".zip";
		firmware.put(productId, f);
	}

	/** A WeChat account the WeChat web API knows, for the sign-in of the WeChat SDK stand-in's open id. */
	public synchronized void addWeChatUser(String openId, String nickname, int sex, String headImgUrl) {
		weChatUsers.put(openId, new String[] {nickname, String.valueOf(sex), headImgUrl == null ? "" : headImgUrl});
	}

	/** A Weibo account the Weibo users API knows, for the sign-in of the Weibo SDK stand-in's uid (gender "m", "f"). */
	public synchronized void addWeiboUser(String uid, String name, String profileImageUrl, String gender) {
		weiboUsers.put(uid, new String[] {name, profileImageUrl == null ? "" : profileImageUrl, gender});
	}

	// ---------------------------------------------------------------- accessors (a run or test)

	/** The last check code issued to a mobile number or email, or null. */
	public synchronized String issuedCode(String mobileOrEmail) {
		for (int i = checkCodes.size() - 1; i >= 0; i--) {
			if (checkCodes.get(i).target.equals(mobileOrEmail)) {
				return checkCodes.get(i).code;
			}
		}
		return null;
	}

	public synchronized Account account(int uid) {
		return accounts.get(uid);
	}

	public synchronized Account account(String loginName) {
		return findLogin(loginName);
	}

	public synchronized Profile profile(int uid) {
		return profiles.get(uid);
	}

	public synchronized Device device(String sn) {
		return devices.get(sn);
	}

	public synchronized String appSetting(int uid) {
		return appSettings.get(uid);
	}

	public synchronized List<SportPoint> sportPoints(int uid) {
		return ofUser(sport, uid);
	}

	public synchronized List<SleepSession> sleepSessions(int uid) {
		return ofUser(sleep, uid);
	}

	public synchronized List<Praise> praises() {
		return new ArrayList<Praise>(praises);
	}

	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	// ---------------------------------------------------------------- used by CloudServer

	Account newAccount() {
		Account a = new Account();
		a.id = nextUserId++;
		a.createTime = now();
		accounts.put(a.id, a);
		return a;
	}

	Account findLogin(String loginName) {
		if (loginName == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (loginName.equals(a.mobile) || loginName.equalsIgnoreCase(a.email == null ? "" : a.email)) {
				return a;
			}
		}
		return null;
	}

	Account findThird(int source, String thirdId) {
		for (Account a : accounts.values()) {
			String[] t = a.third.get(source);
			if (t != null && t[0].equals(thirdId)) {
				return a;
			}
		}
		return null;
	}

	String issueCode(String target) {
		CheckCode c = new CheckCode();
		c.target = target;
		c.code = String.valueOf(100000 + random.nextInt(900000));
		checkCodes.add(c);
		return c.code;
	}

	/** The newest unused code issued to target, if it equals code. */
	CheckCode codeFor(String target, String code) {
		for (int i = checkCodes.size() - 1; i >= 0; i--) {
			CheckCode c = checkCodes.get(i);
			if (c.target.equals(target) && !c.used) {
				return c.code.equals(code) ? c : null;
			}
		}
		return null;
	}

	void putSport(SportPoint p) {
		for (int i = 0; i < sport.size(); i++) {
			SportPoint o = sport.get(i);
			if (o.uid == p.uid && o.start == p.start && o.end == p.end && o.sportId == p.sportId) {
				sport.set(i, p);
				return;
			}
		}
		sport.add(p);
	}

	void putSleep(SleepSession s) {
		for (int i = 0; i < sleep.size(); i++) {
			if (sleep.get(i).uid == s.uid && sleep.get(i).start == s.start) {
				sleep.set(i, s);
				return;
			}
		}
		sleep.add(s);
	}

	void putValue(List<ValuePoint> list, int uid, long time, int value) {
		for (ValuePoint v : list) {
			if (v.uid == uid && v.time == time) {
				v.value = value;
				return;
			}
		}
		ValuePoint v = new ValuePoint();
		v.uid = uid;
		v.time = time;
		v.value = value;
		list.add(v);
	}

	public synchronized void putEvent(int uid, int catId, long syncTime, String detail) {
		for (Event e : events) {
			if (e.uid == uid && e.catId == catId && e.syncTime == syncTime) {
				e.detail = detail;
				return;
			}
		}
		Event e = new Event();
		e.uid = uid;
		e.catId = catId;
		e.syncTime = syncTime;
		e.detail = detail;
		events.add(e);
	}

	/** The name shown for a user in ranks and praise lists. */
	String displayName(int uid) {
		Profile p = profiles.get(uid);
		if (p != null && p.name != null && p.name.length() > 0) {
			return p.name;
		}
		Account a = accounts.get(uid);
		if (a != null) {
			for (String[] t : a.third.values()) {
				if (t[1] != null && t[1].length() > 0) {
					return t[1];
				}
			}
			if (a.mobile != null && a.mobile.length() > 7) {
				return a.mobile.substring(0, 3) + "****" + a.mobile.substring(a.mobile.length() - 4);
			}
			if (a.email != null) {
				return a.email.substring(0, Math.max(1, a.email.indexOf('@')));
			}
		}
		return "user" + uid;
	}

	String avatarUrl(int uid) {
		Profile p = profiles.get(uid);
		return p == null ? "" : p.avatar;
	}

	static <T> List<T> ofUser(List<T> list, int uid) {
		List<T> out = new ArrayList<T>();
		for (T t : list) {
			int owner = t instanceof SportPoint ? ((SportPoint) t).uid : ((SleepSession) t).uid;
			if (owner == uid) {
				out.add(t);
			}
		}
		return out;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Local midnight of the day holding timeSec, in seconds. */
	static long dayStart(long timeSec) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeSec * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	static String sha1(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			return String.format("%040x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
