/*
 * Runs two battles once in the real Robocode engine before any test, the melee set by
 * battles/wolverine.battle and a 12-round duel from fixed start points, and keeps every turn's
 * snapshot in order. Each test then only reads these stored turns: shots() picks out Wolverine's
 * bullets at their first turn, while livingOpponents() and rounds() count opponents and rounds for
 * the checks on turning, firing, hitting, shot sizing, finishing bursts, the post-win position and
 * console output. The duel's Spender must be robot 1, since shots() reads its energy by that
 * index.
 */
package wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSetup;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.BulletState;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;

/**
 * Wolverine's jobs, each seen in battles of the real engine: the README's melee, and duels with
 * testrobots.Spender, which stands still and fires its energy away until it is disabled. Wolverine
 * is robot 0 in both.
 */
public class WolverineBattleTest {
	/**
	 * Filled once by fight() and shared by every test; each list holds all turns of all rounds of
	 * one battle.
	 */
	static List<ITurnSnapshot> melee;
	static List<ITurnSnapshot> duel;

	/**
	 * One bullet of Wolverine, with the turn it first shows and robot 1's energy at that turn.
	 */
	static class Shot {
		ITurnSnapshot turn;
		double power;
		double targetEnergy;
	}

	@BeforeClass
	public static void fight() throws Exception {
		// The engine loads robots from the install directory named by the robocode.home system
		// property.
		RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
		Properties battle = new Properties();
		battle.load(new FileReader("battles/wolverine.battle"));
		// Field size, round count and robots all come from the battle file's keys, so the melee is
		// whatever that file sets.
		BattlefieldSpecification field = new BattlefieldSpecification(Integer.parseInt(battle.getProperty("robocode.battleField.width")), Integer.parseInt(battle.getProperty("robocode.battleField.height")));
		melee = fight(engine, new BattleSpecification(Integer.parseInt(battle.getProperty("robocode.battle.numRounds")), field, robots(engine, battle.getProperty("robocode.battle.selectedRobots"))));
		// Wolverine in the middle facing north, the Spender 250 px due west: the radar, turning right
		// 45° a tick, first sweeps over it at tick 6.
		RobotSetup[] setups = {new RobotSetup(400.0, 300.0, 0.0), new RobotSetup(150.0, 300.0, 0.0)};
		// 12 rounds, 450 ticks of inactivity allowed, gun cooling 0.1 a tick, sentry border 100,
		// names shown; setups pair with the robots in order, so Wolverine starts at (400, 300).
		duel = fight(engine, new BattleSpecification(new BattlefieldSpecification(800, 600), 12, 450, 0.1, 100, false, robots(engine, "wiki.Wolverine*,testrobots.Spender*"), setups));
		engine.close();
	}
	static RobotSpecification[] robots(RobocodeEngine engine, String names) {
		RobotSpecification[] robots = engine.getLocalRepository(names);
		// If a name is not found, fewer specifications come back, and this fails with the names as
		// message rather than running a battle short of a robot.
		assertEquals(names, names.split(",").length, robots.length);
		return robots;
	}
	/**
	 * runBattle with true waits for the battle to end, so the list is complete on return; removing
	 * the listener keeps the duel's turns out of the melee's list.
	 */
	static List<ITurnSnapshot> fight(RobocodeEngine engine, BattleSpecification battle) {
		List<ITurnSnapshot> turns = new ArrayList<ITurnSnapshot>();
		BattleAdaptor listener = new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent event) {
				turns.add(event.getTurnSnapshot());
			}
		};
		engine.addBattleListener(listener);
		engine.runBattle(battle, true);
		engine.removeBattleListener(listener);
		return turns;
	}
	/**
	 * Counts every robot but index 0 that is not DEAD; in the duel this is 0 or 1.
	 */
	static int livingOpponents(ITurnSnapshot turn) {
		int living = 0;
		for(IRobotSnapshot robot : turn.getRobots()) {
			if(robot.getRobotIndex() > 0 && robot.getState() != RobotState.DEAD) {
				living++;
			}
		}
		return living;
	}
	/** Wolverine's bullets, each at the turn it first shows, with the duel's Spender's energy then. */
	static List<Shot> shots(List<ITurnSnapshot> turns) {
		List<Shot> shots = new ArrayList<Shot>();
		// A bullet shows in each turn it stays in flight; keying by round and id counts it once,
		// at its first turn.
		Set<String> seen = new HashSet<String>();
		for(ITurnSnapshot turn : turns) {
			for(IBulletSnapshot bullet : turn.getBullets()) {
				if(bullet.getOwnerIndex() == 0 && seen.add(turn.getRound() + ":" + bullet.getBulletId())) {
					Shot shot = new Shot();
					shot.turn = turn;
					shot.power = bullet.getPower();
					// In the melee robot 1 is just one opponent, and no test reads this value
					// there.
					shot.targetEnergy = turn.getRobots()[1].getEnergy();
					shots.add(shot);
				}
			}
		}
		return shots;
	}
	static Set<Integer> rounds(List<ITurnSnapshot> turns) {
		Set<Integer> rounds = new HashSet<Integer>();
		for(ITurnSnapshot turn : turns) {
			rounds.add(turn.getRound());
		}
		return rounds;
	}

	@Test
	public void searchesUntilAnOpponentIsScanned() {
		for(ITurnSnapshot turn : duel) {
			IRobotSnapshot wolverine = turn.getRobots()[0];
			// Starting north at heading 0, after n ticks the radar is at 45n mod 360; at tick 6
			// that is 270°, due west, where the Spender stands.
			if(turn.getTurn() <= 6) {
				// Body, gun and radar each turn right at their most: 10°, 20° and 45° a tick.
				assertEquals(10.0 * turn.getTurn(), Math.toDegrees(wolverine.getBodyHeading()), 0.01);
				assertEquals(20.0 * turn.getTurn(), Math.toDegrees(wolverine.getGunHeading()), 0.01);
				assertEquals(45.0 * turn.getTurn() % 360, Math.toDegrees(wolverine.getRadarHeading()), 0.01);
			}
			else if(turn.getTurn() <= 20) {
				// Once scanned, the radar stays on the Spender, due west.
				assertEquals(270.0, Math.toDegrees(wolverine.getRadarHeading()), 45.0);
			}
		}
	}
	@Test
	public void firesInTheMeleeOfEveryRound() {
		// Gun heat holds every robot's fire for the first 30 ticks, so Wolverine lives to fire.
		Set<Integer> rounds = new HashSet<Integer>();
		for(Shot shot : shots(melee)) {
			// Shots fired with one opponent left don't count, so each round needs a shot while two
			// or more live.
			if(livingOpponents(shot.turn) > 1) {
				rounds.add(shot.turn.getRound());
			}
		}
		assertEquals(rounds(melee), rounds);
		// Some bullet must also have done damage by the last turn.
		assertTrue(melee.get(melee.size() - 1).getRobots()[0].getScoreSnapshot().getTotalBulletDamageScore() > 0);
	}
	@Test
	public void hitsItsLastOpponentInEveryRound() {
		Set<Integer> rounds = new HashSet<Integer>();
		for(ITurnSnapshot turn : duel) {
			for(IBulletSnapshot bullet : turn.getBullets()) {
				// HIT_VICTIM marks a bullet that struck a robot; in the duel that can only be the
				// Spender.
				if(bullet.getOwnerIndex() == 0 && bullet.getState() == BulletState.HIT_VICTIM) {
					rounds.add(turn.getRound());
				}
			}
		}
		assertEquals(rounds(duel), rounds);
	}
	@Test
	public void shootsAWeakOpponentJustShortOfDeath() {
		// One-on-one, Wolverine fires 3.0, or 0.1 beyond 500 px: any other power is a shot
		// sized to leave a target below 16 energy alive.
		boolean disabling = false;
		for(Shot shot : shots(duel)) {
			// Example: a Spender at 10 energy shot with 1.4 counts, since 0 < 10 < 16 and 0.1 <
			// 1.4 < 3.0; a target already at 0 never does.
			disabling |= shot.targetEnergy > 0 && shot.targetEnergy < 16 && shot.power > 0.1 && shot.power < 3.0;
		}
		assertTrue(disabling);
	}
	@Test
	public void finishesADisabledOpponentWithABurst() {
		List<List<Double>> bursts = new ArrayList<List<Double>>();
		List<Shot> shots = shots(duel);
		for(int round : rounds(duel)) {
			List<Double> powers = new ArrayList<Double>();
			for(Shot shot : shots) {
				// Exact 0 works because a disabled Spender sits at exactly 0 energy; each round
				// keeps its first three shots at it, in order.
				if(shot.turn.getRound() == round && shot.targetEnergy == 0) {
					powers.add(shot.power);
				}
			}
			bursts.add(powers.subList(0, Math.min(3, powers.size())));
		}
		// Passes if any one round's burst is exactly 3.0, 2.3, 0.1; the message lists every
		// round's burst.
		assertTrue(bursts.toString(), bursts.contains(Arrays.asList(3.0, 2.3, 0.1)));
	}
	@Test
	public void dancesInTheCentreAfterWinning() {
		int wins = 0;
		for(List<ITurnSnapshot> battle : Arrays.asList(melee, duel)) {
			for(int round : rounds(battle)) {
				boolean won = false;
				// closest tracks how near Wolverine comes to (400, 300) on any turn after it has
				// won this round.
				double closest = 1000;
				for(ITurnSnapshot turn : battle) {
					IRobotSnapshot wolverine = turn.getRobots()[0];
					if(turn.getRound() == round && wolverine.getState() != RobotState.DEAD && livingOpponents(turn) == 0) {
						won = true;
						closest = Math.min(closest, Math.hypot(wolverine.getX() - 400, wolverine.getY() - 300));
					}
				}
				if(won) {
					wins++;
					assertTrue("round " + round + ": " + closest, closest < 10);
				}
			}
		}
		// At least one round of either battle must be won, or the loop above checks nothing.
		assertTrue(wins > 0);
	}
	@Test
	public void playsWithoutException() {
		for(List<ITurnSnapshot> battle : Arrays.asList(melee, duel)) {
			for(ITurnSnapshot turn : battle) {
				// Wolverine's console text for that turn; any "Exception" or "Error" in it fails
				// the test, with the text as message.
				String output = turn.getRobots()[0].getOutputStreamSnapshot();
				assertFalse(output, output.contains("Exception") || output.contains("Error"));
			}
		}
	}
}
