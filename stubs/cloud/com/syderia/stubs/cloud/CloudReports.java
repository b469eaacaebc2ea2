/*
 * Cloud stand-in: what the replacement for the app's cloud server computes from the stored data
 * points and profiles (timeline events, day totals and reports, trends, ranks, honours, user
 * statistics, the derived health plan). The honour definitions below are its data.
 */
package com.syderia.stubs.cloud;

import com.syderia.stubs.cloud.CloudStore.Account;
import com.syderia.stubs.cloud.CloudStore.Event;
import com.syderia.stubs.cloud.CloudStore.Plan;
import com.syderia.stubs.cloud.CloudStore.Praise;
import com.syderia.stubs.cloud.CloudStore.Profile;
import com.syderia.stubs.cloud.CloudStore.SleepSession;
import com.syderia.stubs.cloud.CloudStore.SportPoint;
import com.syderia.stubs.cloud.CloudStore.ValuePoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CloudReports {

	/** Bucket sizes of stat_type: 1 day, 2 week (from Monday, as the app counts weeks), 3 month. */
	static final int DAY = 1, WEEK = 2, MONTH = 3;

	/** Honours: {id, name (as the app knows it), condition, description}, and how each is counted (kind, threshold). */
	static final String[][] HONOURS = {
			{"1", "运动达人", "一天走满10000步", "每有一天走满10000步，获得一次"},
			{"2", "千里之行", "累计里程达到1000公里", "每累计走满1000公里，获得一次"},
			{"3", "马拉松", "累计里程达到42.195公里", "每累计走满42.195公里，获得一次"},
			{"4", "不碎之心", "连续30天达到步数目标", "每连续30天达到步数目标，获得一次"},
			{"5", "步步为营", "连续7天达到步数目标", "每连续7天达到步数目标，获得一次"}};
	static final int DAY_STEPS = 0, TOTAL_DISTANCE = 1, TARGET_STREAK = 2;
	static final int[][] HONOUR_RULES = {{DAY_STEPS, 10000}, {TOTAL_DISTANCE, 1000000}, {TOTAL_DISTANCE, 42195},
			{TARGET_STREAK, 30}, {TARGET_STREAK, 7}};

	/** The totals of one local day. Sport counts by its end time, a night by its wake time. */
	static class Day {
		long start;
		int steps, distance, sportSec, runCount, runSec, deep, shallow, intake;
		int[] meals = new int[3];
		double kcal;
		boolean data;
	}

	private CloudReports() {
	}

	// ---------------------------------------------------------------- day totals

	static TreeMap<Long, Day> days(CloudStore s, int uid) {
		TreeMap<Long, Day> days = new TreeMap<Long, Day>();
		for (SportPoint p : s.sport) {
			if (p.uid == uid) {
				Day d = day(days, p.end);
				d.steps += p.steps;
				d.distance += p.distance;
				d.kcal += p.kcal;
				d.sportSec += Math.max(0, p.end - p.start);
				if (p.sportId == 1 || p.sportId == 4) {
					d.runCount++;
					d.runSec += Math.max(0, p.end - p.start);
				}
			}
		}
		if (s.young.containsKey(uid)) {
			Profile prof = s.profiles.get(uid);
			double stride = prof != null && prof.height > 0 ? prof.height * 0.415 / 100 : 0.7;
			int weight = prof != null && prof.weight > 0 ? prof.weight : 60;
			for (Map.Entry<Long, Integer> e : s.young.get(uid).entrySet()) {
				Day d = day(days, e.getKey());
				d.steps += e.getValue();
				d.distance += (int) Math.round(e.getValue() * stride);
				d.kcal += e.getValue() * weight / 2000.0;
			}
		}
		for (SleepSession n : s.sleep) {
			if (n.uid == uid) {
				Day d = day(days, n.end);
				d.deep += n.deep;
				d.shallow += n.shallow;
			}
		}
		Calendar c = Calendar.getInstance();
		for (Event e : s.events) {
			if (e.uid == uid && e.catId == 1) {
				try {
					JSONObject j = new JSONObject(e.detail);
					int kcal = (int) Math.round(j.optDouble("energy", 0) * j.optDouble("count", 1));
					Day d = day(days, e.syncTime);
					d.intake += kcal;
					c.setTimeInMillis(e.syncTime * 1000);
					int hour = c.get(Calendar.HOUR_OF_DAY);
					d.meals[hour < 10 ? 0 : hour < 16 ? 1 : 2] += kcal;
				} catch (JSONException ignored) {
					// a food event without a readable detail adds nothing
				}
			}
		}
		return days;
	}

	private static Day day(TreeMap<Long, Day> days, long timeSec) {
		long start = CloudStore.dayStart(timeSec);
		Day d = days.get(start);
		if (d == null) {
			d = new Day();
			d.start = start;
			days.put(start, d);
		}
		d.data = true;
		return d;
	}

	static Day dayOf(TreeMap<Long, Day> days, long dayStart) {
		Day d = days.get(dayStart);
		if (d == null) {
			d = new Day();
			d.start = dayStart;
		}
		return d;
	}

	static double completion(int done, int target) {
		return target <= 0 ? 0 : round2(Math.min(1.0, done / (double) target));
	}

	/** /health/report/daily detail and /health/report/dailyinfolist rows. */
	static JSONObject dayReport(CloudStore s, int uid, Day d) throws JSONException {
		Plan plan = s.plans.get(uid);
		double sport = plan == null ? 0 : completion(d.steps, plan.steps);
		double sleep = plan == null ? 0 : completion(d.deep + d.shallow, plan.sleepHours * 60);
		JSONObject o = new JSONObject();
		o.put("date_time", d.start);
		o.put("summary", d.steps + " steps, " + d.distance + " m, " + (d.deep + d.shallow) + " min of sleep");
		o.put("total_distance", d.distance);
		o.put("total_step_time", d.sportSec / 60);
		o.put("total_running_count", d.runCount);
		o.put("total_running_time", d.runSec / 60);
		o.put("total_intake", d.intake);
		// sleep in hours, the unit DailyAdapter shows them in
		o.put("total_sleep_time", round1((d.deep + d.shallow) / 60.0));
		o.put("deep_sleep_time", round1(d.deep / 60.0));
		o.put("half_sleep_time", round1(d.shallow / 60.0));
		o.put("energy_consume", (int) Math.round(d.kcal));
		o.put("sport_completion", sport);
		o.put("sleep_completion", sleep);
		o.put("compre_completion", round2((sport + sleep) / 2));
		o.put("total_step_count", d.steps);
		o.put("step_count", d.steps);
		return o;
	}

	// ---------------------------------------------------------------- timeline

	/** Uploaded action_cate_id of a sport point -> the event category the app shows (raw watch sport type). */
	static int sportCat(int sportId) {
		return sportId == 1 ? 4 : sportId == 2 ? 5 : sportId == 4 ? 12 : 2;
	}

	static JSONArray events(CloudStore s, int uid, long from, long to) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (SportPoint p : s.sport) {
			if (p.uid == uid && p.end >= from && p.end <= to) {
				JSONObject d = new JSONObject();
				d.put("steps", p.steps);
				d.put("distance", p.distance);
				d.put("energy_consume", p.kcal);
				d.put("time_duration", Math.max(0, p.end - p.start) / 60);
				out.add(event(p.end, sportCat(p.sportId), d.toString()));
			}
		}
		for (SleepSession n : s.sleep) {
			if (n.uid == uid && n.end >= from && n.end <= to) {
				JSONObject d = new JSONObject();
				d.put("deep_sleep", n.deep);
				d.put("shallow_sleep", n.shallow);
				out.add(event(n.start, 3, d.toString()));
			}
		}
		valueEvents(out, s.uv, uid, from, to, 13);
		valueEvents(out, s.hr, uid, from, to, 15);
		for (Event e : s.events) {
			if (e.uid == uid && e.syncTime >= from && e.syncTime <= to) {
				out.add(event(e.syncTime, e.catId, e.detail));
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.optLong("sync_time"), b.optLong("sync_time"));
			}
		});
		return new JSONArray(out);
	}

	private static void valueEvents(List<JSONObject> out, List<ValuePoint> list, int uid, long from, long to, int cat)
			throws JSONException {
		for (ValuePoint v : list) {
			if (v.uid == uid && v.time >= from && v.time <= to) {
				out.add(event(v.time, cat, new JSONObject().put("value", v.value).toString()));
			}
		}
	}

	private static JSONObject event(long time, int cat, String detail) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("sync_time", time);
		o.put("action_cat_id", cat);
		o.put("detail", detail);
		return o;
	}

	// ---------------------------------------------------------------- trends

	static long bucketStart(long timeSec, int type) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(CloudStore.dayStart(timeSec) * 1000);
		if (type == WEEK) {
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		} else if (type == MONTH) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis() / 1000;
	}

	static long nextBucket(long start, int type) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start * 1000);
		c.add(type == WEEK ? Calendar.WEEK_OF_YEAR : type == MONTH ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis() / 1000;
	}

	/** Bucket starts from the later of `from` and the user's first day (account or data) up to `to`, newest first. */
	static List<Long> buckets(CloudStore s, int uid, long from, long to, int type, long firstData) {
		Account a = s.accounts.get(uid);
		long first = Math.min(a == null ? CloudStore.now() : a.createTime, firstData);
		List<Long> out = new ArrayList<Long>();
		for (long b = bucketStart(Math.max(from, first), type); b <= to; b = nextBucket(b, type)) {
			out.add(0, b);
		}
		return out;
	}

	static JSONArray sportTrend(CloudStore s, int uid, long from, long to, int type) throws JSONException {
		TreeMap<Long, Day> days = days(s, uid);
		JSONArray out = new JSONArray();
		for (long b : buckets(s, uid, from, to, type, days.isEmpty() ? Long.MAX_VALUE : days.firstKey())) {
			long e = nextBucket(b, type);
			TreeMap<Integer, double[]> items = new TreeMap<Integer, double[]>();
			for (SportPoint p : s.sport) {
				if (p.uid == uid && p.end >= b && p.end < e) {
					double[] v = items.get(p.sportId);
					if (v == null) {
						v = new double[4];
						items.put(p.sportId, v);
					}
					v[0] += p.distance;
					v[1] += Math.max(0, p.end - p.start) / 60.0;
					v[2] += p.kcal;
					v[3] += p.steps;
				}
			}
			double[] total = new double[4];
			for (Day d : days.subMap(b, e).values()) {
				total[0] += d.distance;
				total[1] += d.sportSec / 60.0;
				total[2] += d.kcal;
				total[3] += d.steps;
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, double[]> item : items.entrySet()) {
				list.put(sportStat(item.getKey(), item.getValue()));
			}
			JSONObject row = new JSONObject();
			row.put("date_time", b);
			row.put("total_stat", sportStat(0, total));
			row.put("items", list);
			out.put(row);
		}
		return out;
	}

	private static JSONObject sportStat(int sportId, double[] v) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("sport_id", sportId);
		o.put("distance", Math.round(v[0]));
		o.put("duration", Math.round(v[1]));
		o.put("energy_consume", Math.round(v[2]));
		o.put("step_count", Math.round(v[3]));
		return o;
	}

	/** Hours of sleep per night; a week or month gives the average of its nights with sleep. */
	static JSONArray sleepTrend(CloudStore s, int uid, long from, long to, int type) throws JSONException {
		TreeMap<Long, Day> days = days(s, uid);
		long firstSleep = Long.MAX_VALUE;
		for (Day d : days.values()) {
			if (d.deep + d.shallow > 0) {
				firstSleep = Math.min(firstSleep, d.start);
			}
		}
		JSONArray out = new JSONArray();
		for (long b : buckets(s, uid, from, to, type, firstSleep)) {
			int nights = 0, deep = 0, shallow = 0;
			for (Day d : days.subMap(b, nextBucket(b, type)).values()) {
				if (d.deep + d.shallow > 0) {
					nights++;
					deep += d.deep;
					shallow += d.shallow;
				}
			}
			double n = Math.max(1, nights) * 60.0;
			JSONObject row = new JSONObject();
			row.put("date_time", b);
			row.put("deep_sleep_hour", round1(deep / n));
			row.put("half_sleep_hour", round1(shallow / n));
			row.put("total_sleep_hour", round1((deep + shallow) / n));
			out.put(row);
		}
		return out;
	}

	/** UV or heart rate: average, highest (and lowest) reading of each bucket, 0 where none. */
	static JSONArray valueTrend(CloudStore s, List<ValuePoint> list, int uid, long from, long to, int type, boolean withMin)
			throws JSONException {
		long first = Long.MAX_VALUE;
		for (ValuePoint v : list) {
			if (v.uid == uid) {
				first = Math.min(first, v.time);
			}
		}
		JSONArray out = new JSONArray();
		for (long b : buckets(s, uid, from, to, type, first)) {
			long e = nextBucket(b, type);
			int n = 0, sum = 0, max = 0, min = 0;
			for (ValuePoint v : list) {
				if (v.uid == uid && v.time >= b && v.time < e) {
					min = n == 0 ? v.value : Math.min(min, v.value);
					max = n == 0 ? v.value : Math.max(max, v.value);
					sum += v.value;
					n++;
				}
			}
			JSONObject row = new JSONObject();
			row.put("date_time", b);
			row.put("avg_value", n == 0 ? 0 : Math.round(sum / (double) n));
			row.put("max_value", max);
			if (withMin) {
				row.put("min_value", min);
			}
			out.put(row);
		}
		return out;
	}

	// ---------------------------------------------------------------- ranks, honours, statistics

	static int stepsBetween(TreeMap<Long, Day> days, long from, long to) {
		int steps = 0;
		for (Day d : days.subMap(from, to).values()) {
			steps += d.steps;
		}
		return steps;
	}

	/** day_rank, week_rank and month_rank over the steps of every account in the current period. */
	static JSONObject ranks(CloudStore s, final int uid) throws JSONException {
		Map<Integer, TreeMap<Long, Day>> all = new TreeMap<Integer, TreeMap<Long, Day>>();
		for (int id : s.accounts.keySet()) {
			all.put(id, days(s, id));
		}
		long now = CloudStore.now();
		JSONObject out = new JSONObject();
		String[] names = {"day_rank", "week_rank", "month_rank"};
		for (int type = DAY; type <= MONTH; type++) {
			long from = bucketStart(now, type), to = nextBucket(from, type);
			final Map<Integer, Integer> steps = new TreeMap<Integer, Integer>();
			for (Map.Entry<Integer, TreeMap<Long, Day>> e : all.entrySet()) {
				int n = stepsBetween(e.getValue(), from, to);
				if (n > 0 || e.getKey() == uid) {
					steps.put(e.getKey(), n);
				}
			}
			List<Integer> order = new ArrayList<Integer>(steps.keySet());
			Collections.sort(order, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					int c = steps.get(b).compareTo(steps.get(a));
					return c != 0 ? c : a.compareTo(b);
				}
			});
			int mine = steps.containsKey(uid) ? steps.get(uid) : 0;
			int beaten = 0;
			for (int n : steps.values()) {
				if (n < mine) {
					beaten++;
				}
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < order.size() && i < 50; i++) {
				int id = order.get(i);
				int praise = 0;
				boolean praised = false;
				for (Praise p : s.praises) {
					if (p.to == id && p.rankType == type && p.time >= from && p.time < to) {
						praise++;
						praised |= p.from == uid;
					}
				}
				JSONObject row = new JSONObject();
				row.put("user_id", id);
				row.put("user_name", s.displayName(id));
				row.put("avatar", s.avatarUrl(id));
				row.put("steps", steps.get(id));
				row.put("praise", praise);
				row.put("is_praised", praised);
				row.put("order", i + 1);
				list.put(row);
			}
			JSONObject rank = new JSONObject();
			rank.put("rank", order.indexOf(uid) + 1);
			rank.put("steps", mine);
			rank.put("percent", order.size() > 1 ? round4(beaten / (double) (order.size() - 1)) : 0);
			rank.put("less_steps", Math.max(0, steps.get(order.get(0)) - mine));
			rank.put("update_time", now);
			rank.put("rank_list", list);
			out.put(names[type - 1], rank);
		}
		return out;
	}

	/** /passport/insignias detail: each honour counted from the user's days up to today. */
	static JSONArray honours(CloudStore s, int uid) throws JSONException {
		TreeMap<Long, Day> days = days(s, uid);
		Plan plan = s.plans.get(uid);
		JSONArray out = new JSONArray();
		for (int h = 0; h < HONOURS.length; h++) {
			int kind = HONOUR_RULES[h][0], threshold = HONOUR_RULES[h][1];
			long count = 0, last = 0, sum = 0, run = 0;
			if (!days.isEmpty()) {
				long today = CloudStore.dayStart(CloudStore.now());
				for (long t = days.firstKey(); t <= Math.max(today, days.lastKey()); t = nextBucket(t, DAY)) {
					Day d = dayOf(days, t);
					long before = count;
					if (kind == DAY_STEPS && d.steps >= threshold) {
						count++;
					} else if (kind == TOTAL_DISTANCE) {
						sum += d.distance;
						count = sum / threshold;
					} else if (kind == TARGET_STREAK) {
						run = plan != null && plan.steps > 0 && d.steps >= plan.steps ? run + 1 : 0;
						if (run == threshold) {
							count++;
							run = 0;
						}
					}
					if (count > before) {
						last = t;
					}
				}
			}
			JSONObject o = new JSONObject();
			o.put("id", Integer.parseInt(HONOURS[h][0]));
			o.put("name", HONOURS[h][1]);
			o.put("ico", s.baseUrl + "/files/honour/" + (count > 0 ? HONOURS[h][0] : "unearned") + ".png");
			o.put("condition", HONOURS[h][2]);
			o.put("description", HONOURS[h][3]);
			o.put("obtain", count > 0);
			o.put("count", count);
			o.put("last_obtain_time", last);
			out.put(o);
		}
		return out;
	}

	static JSONObject userStat(CloudStore s, int uid) throws JSONException {
		TreeMap<Long, Day> days = days(s, uid);
		int max = 0, active = 0;
		long steps = 0, distance = 0;
		for (Day d : days.values()) {
			max = Math.max(max, d.steps);
			steps += d.steps;
			distance += d.distance;
			active += d.steps > 0 ? 1 : 0;
		}
		int obtained = 0;
		JSONArray h = honours(s, uid);
		for (int i = 0; i < h.length(); i++) {
			obtained += h.getJSONObject(i).getBoolean("obtain") ? 1 : 0;
		}
		Plan plan = s.plans.get(uid);
		JSONObject o = new JSONObject();
		o.put("code", 0);
		o.put("daily_max", max);
		o.put("health_url", "");
		o.put("insignias", obtained);
		o.put("scores", s.accounts.get(uid).scores);
		o.put("total_distance", distance);
		o.put("total_steps", steps);
		o.put("update_time", CloudStore.now());
		o.put("target_steps", plan == null ? 0 : plan.steps);
		o.put("average_daily_steps", active == 0 ? 0 : steps / active);
		return o;
	}

	// ---------------------------------------------------------------- reports over a period

	/** sport_report, sleep_report, diet_report and items over the days [from, to). */
	static JSONObject periodReport(CloudStore s, int uid, long from, long to) throws JSONException {
		TreeMap<Long, Day> days = days(s, uid);
		Plan plan = s.plans.get(uid);
		long end = Math.min(to, nextBucket(CloudStore.dayStart(CloudStore.now()), DAY));
		int n = 0, met = 0, steps = 0, distance = 0, nights = 0, deep = 0, shallow = 0, intake = 0, fed = 0;
		int[] meals = new int[3];
		double kcal = 0;
		JSONArray items = new JSONArray();
		SimpleDateFormat fmt = new SimpleDateFormat("MM-dd");
		for (long t = from; t < end; t = nextBucket(t, DAY)) {
			Day d = dayOf(days, t);
			n++;
			met += plan != null && plan.steps > 0 && d.steps >= plan.steps ? 1 : 0;
			steps += d.steps;
			distance += d.distance;
			kcal += d.kcal;
			if (d.deep + d.shallow > 0) {
				nights++;
				deep += d.deep;
				shallow += d.shallow;
			}
			intake += d.intake;
			fed += plan != null && d.intake > 0 && d.intake <= plan.intakeKcal ? 1 : 0;
			for (int m = 0; m < 3; m++) {
				meals[m] += d.meals[m];
			}
			JSONObject item = new JSONObject();
			item.put("date_time", t);
			item.put("show_time", fmt.format(new Date(t * 1000)));
			item.put("energy_total", Math.round(d.kcal));
			item.put("sleep_total", round1((d.deep + d.shallow) / 60.0));
			item.put("total_intake", d.intake);
			items.put(item);
		}
		int days1 = Math.max(1, n);
		JSONObject sport = new JSONObject();
		sport.put("target", plan == null ? 0 : plan.sportKcal);
		sport.put("completion", met * 100 / days1);
		sport.put("total_running", distance);
		sport.put("energy_total", Math.round(kcal));
		sport.put("total_steps", steps);
		sport.put("other_energy_consume", 0);
		JSONObject sleep = new JSONObject();
		double night = Math.max(1, nights) * 60.0;
		sleep.put("target", plan == null ? 0 : plan.sleepHours);
		sleep.put("avg_deep_time", round1(deep / night));
		sleep.put("avg_half_time", round1(shallow / night));
		sleep.put("avg_sleep_time", round1((deep + shallow) / night));
		sleep.put("sleep_rank", sleepRank(s, uid, from, to) + "%");
		JSONObject diet = new JSONObject();
		diet.put("target", plan == null ? 0 : plan.intakeKcal);
		diet.put("completion", fed * 100 / days1);
		diet.put("avg_breakfast_energy", meals[0] / days1);
		diet.put("avg_lunch_energy", meals[1] / days1);
		diet.put("avg_supper_energy", meals[2] / days1);
		diet.put("total_intake", intake);
		JSONObject o = new JSONObject();
		o.put("sport_report", sport.toString());
		o.put("sleep_report", sleep.toString());
		o.put("diet_report", diet.toString());
		o.put("items", items);
		o.put("days", n);
		o.put("steps_met", met);
		return o;
	}

	/** Percent of the other users whose average night in [from, to) is shorter. */
	private static int sleepRank(CloudStore s, int uid, long from, long to) {
		Map<Integer, Double> avg = new TreeMap<Integer, Double>();
		for (int id : s.accounts.keySet()) {
			int nights = 0, minutes = 0;
			for (Day d : days(s, id).subMap(from, to).values()) {
				if (d.deep + d.shallow > 0) {
					nights++;
					minutes += d.deep + d.shallow;
				}
			}
			if (nights > 0 || id == uid) {
				avg.put(id, nights == 0 ? 0 : minutes / (double) nights);
			}
		}
		int beaten = 0;
		for (double v : avg.values()) {
			beaten += v < avg.get(uid) ? 1 : 0;
		}
		return avg.size() > 1 ? beaten * 100 / (avg.size() - 1) : 0;
	}

	/** /health/trend/special result: "1" last week, "2" this week, "3" this month. */
	static JSONObject specialTrend(CloudStore s, int uid) throws JSONException {
		long now = CloudStore.now(), week = bucketStart(now, WEEK), tomorrow = nextBucket(CloudStore.dayStart(now), DAY);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(week * 1000);
		c.add(Calendar.WEEK_OF_YEAR, -1);
		JSONObject out = new JSONObject();
		out.put("1", trimmed(periodReport(s, uid, c.getTimeInMillis() / 1000, week)));
		out.put("2", trimmed(periodReport(s, uid, week, tomorrow)));
		out.put("3", trimmed(periodReport(s, uid, bucketStart(now, MONTH), tomorrow)));
		return out;
	}

	private static JSONObject trimmed(JSONObject report) {
		report.remove("days");
		report.remove("steps_met");
		return report;
	}

	/** /health/report/week result[0] for the week that starts at weekStart. */
	static JSONObject weekReport(CloudStore s, int uid, long weekStart) throws JSONException {
		long from = bucketStart(weekStart, WEEK), to = nextBucket(from, WEEK);
		JSONObject r = periodReport(s, uid, from, to);
		TreeMap<Long, Day> days = days(s, uid);
		int max = 0, mine = stepsBetween(days, from, to), users = 0, beaten = 0;
		for (int id : s.accounts.keySet()) {
			int n = stepsBetween(days(s, id), from, to);
			if (n > 0 || id == uid) {
				users++;
				beaten += n < mine ? 1 : 0;
			}
		}
		double kcal = 0;
		for (Day d : days.subMap(from, to).values()) {
			max = Math.max(max, (int) Math.round(d.kcal));
			kcal += d.kcal;
		}
		int n = Math.max(1, r.getInt("days"));
		Plan plan = s.plans.get(uid);
		JSONObject diet = new JSONObject(r.getString("diet_report"));
		int intakeDaily = diet.getInt("total_intake") / n;
		JSONObject o = new JSONObject();
		o.put("sport_rank", (users > 1 ? beaten * 100 / (users - 1) : 0) + "%");
		o.put("energy_daily", String.valueOf(Math.round(kcal / n)));
		o.put("energy_total", String.valueOf(Math.round(kcal)));
		o.put("unfinish_days", String.valueOf(r.getInt("days") - r.getInt("steps_met")));
		o.put("energy_max_daily", String.valueOf(max));
		o.put("sport_report", r.getString("sport_report"));
		o.put("sleep_report", r.getString("sleep_report"));
		o.put("diet_report", r.getString("diet_report"));
		o.put("food_suggestion", plan == null || intakeDaily == 0 ? "Record your meals to get a suggestion."
				: intakeDaily > plan.intakeKcal ? "Eat less: " + intakeDaily + " kcal a day against a target of " + plan.intakeKcal + "."
				: "Keep it up: " + intakeDaily + " kcal a day within a target of " + plan.intakeKcal + ".");
		return o;
	}

	// ---------------------------------------------------------------- plan

	/** The plan a new profile gets: step, sleep and food targets from age, sex, height and weight. */
	static Plan derivePlan(Profile p) {
		int weight = p.weight > 0 ? p.weight : 60, height = p.height > 0 ? p.height : 170;
		Calendar birth = Calendar.getInstance(), now = Calendar.getInstance();
		birth.setTimeInMillis(p.birthday * 1000);
		int age = p.birthday <= 0 ? 30 : now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
				- (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
		double bmi = weight / Math.pow(height / 100.0, 2);
		double bmr = 10 * weight + 6.25 * height - 5 * age + (p.gender == 0 ? 5 : -161);
		Plan plan = new Plan();
		boolean lose = bmi >= 24;
		plan.solutionId = lose ? 2 : 1;
		plan.steps = lose ? 12000 : age >= 60 ? 6000 : 10000;
		plan.intakeKcal = (int) Math.round(bmr * 1.3) - (lose ? 300 : 0);
		plan.sleepHours = age < 18 ? 9 : age >= 65 ? 7 : 8;
		plan.sportKcal = Math.round(plan.steps * weight / 2000f);
		plan.beginTime = CloudStore.now();
		return plan;
	}

	static JSONObject planReply(Plan plan) throws JSONException {
		JSONArray detail = new JSONArray();
		detail.put(planItem(1, plan.intakeKcal, "kcal"));
		detail.put(planItem(2, plan.steps, "\u6b65"));
		detail.put(planItem(3, plan.sleepHours, "h"));
		detail.put(planItem(5, plan.sportKcal, "kcal"));
		JSONObject o = new JSONObject();
		o.put("code", 0);
		o.put("solution_id", plan.solutionId);
		o.put("begin_time", plan.beginTime);
		o.put("plan_detail", detail);
		return o;
	}

	private static JSONObject planItem(int cat, int count, String unit) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("health_action_cat_id", cat);
		o.put("target_count", count);
		o.put("target_unit", unit);
		return o;
	}

	static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static double round4(double v) {
		return Math.round(v * 10000) / 10000.0;
	}
}
