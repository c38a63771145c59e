package wiki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import robocode.Condition;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/**
 * The log's rules, getPowerNeededToDisable, the simple projection and goTo near an opponent, on a
 * Wolverine whose engine calls are answered here:
 * each tick() hands the log that tick's scans and deaths, as the engine's call of test() does.
 */
public class WolverineRulesTest {
	/**
	 * Getters answer from these fields. Setters are either recorded or dropped, so goTo can be
	 * checked without an engine.
	 */
	static class ScanningWolverine extends Wolverine {
		double x = 100;
		double y = 100;
		double heading = 0;
		long time = 0;
		/**
		 * -1 means no max velocity has been set yet.
		 */
		double maxVelocity = -1;
		Vector<ScannedRobotEvent> scans = new Vector<ScannedRobotEvent>();
		Vector<RobotDeathEvent> deaths = new Vector<RobotDeathEvent>();

		/**
		 * Left empty, the log has no engine to register with; tick() makes the engine's call
		 * instead.
		 */
		public void addCustomEvent(Condition condition) {
		}
		public double getX() {
			return x;
		}
		public double getY() {
			return y;
		}
		public double getHeadingRadians() {
			return heading;
		}
		public long getTime() {
			return time;
		}
		public void setMaxVelocity(double velocity) {
			maxVelocity = velocity;
		}
		public void setTurnRightRadians(double radians) {
		}
		public void setAhead(double distance) {
		}
		public Vector<ScannedRobotEvent> getScannedRobotEvents() {
			return scans;
		}
		public Vector<RobotDeathEvent> getRobotDeathEvents() {
			return deaths;
		}
		void scan(String name, double energy, double bearing, double distance) {
			scan(name, energy, bearing, distance, 1.5);
		}
		void scan(String name, double energy, double bearing, double distance, double botHeading) {
			// Every opponent scanned here moves at velocity 8.
			ScannedRobotEvent event = new ScannedRobotEvent(name, energy, bearing, distance, botHeading, 8);
			// Stamps the scan with the current tick, which becomes its record's key.
			event.setTime(time);
			scans.add(event);
		}
		void tick() {
			// The log reads before the lists clear and time advances, so the next scans are
			// stamped with the next tick.
			log.test();
			scans.clear();
			deaths.clear();
			time++;
		}
	}
	ScanningWolverine wolverine = new ScanningWolverine();
	{
		// This runs for each test, so every test starts with a fresh log on this robot.
		wolverine.log = new RobotLog(wolverine);
	}

	@Test
	public void placesAnOpponentByBearingAndDistance() {
		wolverine.heading = Math.PI / 6;
		wolverine.scan("a", 100, Math.PI / 3, 50);
		wolverine.tick();
		RobotModel bot = wolverine.log.get("a");
		// 30° heading plus 60° bearing is due east: x = 100 + 50·sin 90° = 150, y = 100 + 50·cos
		// 90° = 100.
		assertEquals(150, bot.x, 1e-9);
		assertEquals(100, bot.y, 1e-9);
		assertEquals(1.5, bot.angle, 0);
		assertEquals(8, bot.v, 0);
		assertEquals(100, bot.life, 0);
		assertEquals(0, bot.time);
	}
	@Test
	public void marksShotsAndRecharges() {
		// Falls of 2 and 0.1 are shots, and the rise of 6 is a recharge.
		double[] energies = {100, 98, 104, 80, 79.9};
		for(double energy : energies) {
			wolverine.scan("a", energy, 0, 100);
			wolverine.tick();
		}
		double[] shots = new double[5];
		double[] recharges = new double[5];
		for(int time = 0; time < 5; time++) {
			shots[time] = wolverine.log.get("a", time).shot;
			recharges[time] = wolverine.log.get("a", time).recharge;
		}
		// A fall of 24 is a hit taken, not a shot.
		assertArrayEquals(new double[] {0, 2, 0, 0, 0.1}, shots, 1e-9);
		assertArrayEquals(new double[] {0, 0, 6, 0, 0}, recharges, 1e-9);
	}
	@Test
	public void readsAnUnrecordedTickAsAnEmptyRecord() {
		wolverine.tick();
		wolverine.scan("a", 50, 0, 100);
		wolverine.tick();
		assertFalse(wolverine.log.isBotRecorded("a", 0));
		assertTrue(wolverine.log.isBotRecorded("a", 1));
		assertEquals(1, wolverine.log.getLastUpdateTime("a"));
		// Two ticks have run, so the time is 2.
		assertEquals(2, wolverine.log.getCurrentTime());
		for(RobotModel bot : new RobotModel[] {wolverine.log.get("a", 0), wolverine.log.get("b", 1)}) {
			assertEquals(0, bot.x + bot.y + bot.angle + bot.v + bot.life + bot.shot + bot.recharge + bot.time, 0);
		}
	}
	@Test
	public void dropsADeadOpponentFromTheLivingNames() {
		wolverine.scan("a", 50, 0, 100);
		wolverine.scan("b", 50, 1, 100);
		wolverine.tick();
		wolverine.deaths.add(new RobotDeathEvent("a"));
		wolverine.tick();
		assertArrayEquals(new String[] {"b"}, wolverine.log.getLivingBotNames());
	}
	@Test
	public void sizesTheShotThatDisables() {
		// Zero or negative energy needs no shot.
		double[] energies = {20, 10, 0, -1};
		// Above 19 the shot empties the target, up to the cap of 3.0; below, it leaves at most 3.6.
		double[] powers = {3.0, 1.4, 0, 0};
		for(int i = 0; i < energies.length; i++) {
			wolverine.scan("t" + i, energies[i], 0, 100);
		}
		wolverine.tick();
		for(int i = 0; i < energies.length; i++) {
			assertEquals("energy " + energies[i], powers[i], wolverine.getPowerNeededToDisable("t" + i), 1e-9);
		}
	}
	@Test
	public void projectsTheLastTurnRate() {
		// 30 px below the top wall, heading east and turning right 0.1 rad a tick: projected the way
		// it turns, the opponent curves into the field and a shot is found; turned the other way, it
		// would run into the wall.
		wolverine.x = 400;
		// With heading 0 and bearing 0, the opponent is placed at y = 100 + 470 = 570, 30 px under
		// the 600 top.
		wolverine.myX = 400;
		wolverine.myY = 100;
		wolverine.battleFieldWidth = 800;
		wolverine.battleFieldHeight = 600;
		// Between the two scans the heading grows by 0.1, giving the turn rate of 0.1 rad a tick.
		for(double heading : new double[] {Math.PI / 2 - 0.1, Math.PI / 2}) {
			wolverine.scan("a", 100, 0, 470, heading);
			wolverine.tick();
		}
		assertEquals(3, wolverine.findSimpleProjectionShotOn("a", 3).power, 0);
	}
	@Test
	public void drivesPastACloseOpponentOnceTurned() {
		// Going north with an opponent 51 px off, just right of the path: the robot holds still
		// until it faces 120° left of the opponent, a goal angle below 0, and then drives.
		wolverine.x = wolverine.myX = 400;
		wolverine.y = wolverine.myY = 300;
		wolverine.battleFieldWidth = 800;
		wolverine.battleFieldHeight = 600;
		// The opponent is 10 px east and 50 px north. At heading 0 the bearing is also its
		// absolute angle, √2600 ≈ 51 px away.
		wolverine.scan("a", 100, Math.atan2(10, 50), Math.sqrt(2600));
		wolverine.tick();
		double goalAngle = Math.atan2(10, 50) - Math.PI * 2 / 3;
		// Adding 2π keeps the same direction as a positive heading; heading 0 is tried first.
		for(double heading : new double[] {0, goalAngle + Math.PI * 2}) {
			wolverine.heading = heading;
			wolverine.goTo(400, 500);
			assertEquals("heading " + heading, heading == 0 ? 0 : 8, wolverine.maxVelocity, 0);
		}
	}
}
