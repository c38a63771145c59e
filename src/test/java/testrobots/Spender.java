package testrobots;

import robocode.AdvancedRobot;

/**
 * Test data: a robot that stands still and fires its energy away, the last shot taking what is
 * left, so that it ends disabled at 0 energy.
 */
public class Spender extends AdvancedRobot {
	public void run() {
		while(true) {
			// The turn is set before each blocking fire, so the gun sweeps between shots.
			setTurnGunRight(7);
			fire(2);
		}
	}
}
