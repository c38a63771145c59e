package wiki;

import java.util.Hashtable;
import java.util.Vector;

import robocode.AdvancedRobot;
import robocode.Condition;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/**
 * Every scan of every opponent this round, by name and tick. The log adds itself to its robot as a
 * custom event's Condition, so the engine calls test() each tick, before the tick's events are
 * handed out, and test() records that tick's scans and deaths.
 */
public class RobotLog extends Condition {
	AdvancedRobot robot;
	Hashtable<String, Hashtable<Integer, RobotModel>> records = new Hashtable<String, Hashtable<Integer, RobotModel>>();
	Hashtable<String, RobotModel> newest = new Hashtable<String, RobotModel>();
	Vector<String> livingBotNames = new Vector<String>();

	public RobotLog(AdvancedRobot robot) {
		this.robot = robot;
		robot.addCustomEvent(this);
	}
	public boolean test() {
		for(ScannedRobotEvent event : robot.getScannedRobotEvents()) {
			String botName = event.getName();
			// Bearing is relative to our heading. Robocode measures angles clockwise from north,
			// so x takes the sine and y the cosine.
			double angle = robot.getHeadingRadians() + event.getBearingRadians();
			RobotModel bot = new RobotModel();
			bot.x = robot.getX() + event.getDistance() * Math.sin(angle);
			bot.y = robot.getY() + event.getDistance() * Math.cos(angle);
			bot.angle = event.getHeadingRadians();
			bot.v = event.getVelocity();
			bot.life = event.getEnergy();
			// Records are keyed by the scan's tick, so a later scan in the same tick replaces the
			// earlier one.
			bot.time = (int)event.getTime();
			RobotModel last = newest.get(botName);
			// Only a name's first scan opens its table and adds it to the living names. A scan
			// after its death never adds it back.
			if(last == null) {
				records.put(botName, new Hashtable<Integer, RobotModel>());
				livingBotNames.add(botName);
			}
			else {
				// A fall of a bullet's cost means the opponent fired; a rise, that its bullet hit.
				double drop = last.life - bot.life;
				// Bounds sit 0.01 outside a bullet's 0.1 to 3.0 to absorb rounding. A larger fall,
				// such as a hit taken, marks nothing.
				if(drop > 0.09 && drop < 3.01) {
					bot.shot = drop;
				}
				if(drop < 0) {
					bot.recharge = -drop;
				}
			}
			records.get(botName).put(bot.time, bot);
			newest.put(botName, bot);
		}
		for(RobotDeathEvent event : robot.getRobotDeathEvents()) {
			livingBotNames.remove(event.getName());
		}
		// Always false, so the custom event never fires and only the per-tick call is used.
		return false;
	}
	public RobotModel get(String botName) {
		RobotModel bot = newest.get(botName);
		// An unknown name reads as an all-zero model with time 0.
		return bot == null ? new RobotModel() : bot;
	}
	public RobotModel get(String botName, int time) {
		if(isBotRecorded(botName, time)) {
			return records.get(botName).get(time);
		}
		return new RobotModel();
	}
	public boolean isBotRecorded(String botName, int time) {
		return records.containsKey(botName) && records.get(botName).containsKey(time);
	}
	public int getLastUpdateTime(String botName) {
		return get(botName).time;
	}
	public int getCurrentTime() {
		return (int)robot.getTime();
	}
	public String[] getLivingBotNames() {
		return livingBotNames.toArray(new String[0]);
	}
}
