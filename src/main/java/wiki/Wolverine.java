/*
 * Drives a Robocode tank. Each pass of the loop in run picks a movement routine and a gun routine
 * by opponent count, distance and energy, then ends the turn through executeActions. Opponent
 * positions, headings, velocities and other per-tick fields are read from a RobotLog, by robot
 * name and optionally by log time. The gun either matches the latest movement against up to 2000
 * logged ticks or extrapolates the last change in speed and heading. Firing takes two calls: a gun
 * routine first turns the gun and sets fireOnTargetMode, and a later call with no gun turn left
 * sets isShooting and shotPowerCurrent for executeActions to fire. Angles are radians clockwise
 * from north, with x taken from sine and y from cosine, and static fields keep their values from
 * one round to the next.
 */
package wiki;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Random;

import robocode.AdvancedRobot;
import robocode.Condition;
import robocode.DeathEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;

public class Wolverine extends AdvancedRobot {
	/**
	 * Static, so it survives between rounds. onDeath cycles it through 0, 1 and 2, and
	 * dodgeStopRobot uses it to choose whether to stop or reverse when the target fires.
	 */
	static int dodgeStopRobotMode = 0;
	static int colorMode = 0;
	/**
	 * Loop counter bumped once per executeActions call, not read from the game clock. The cyclic
	 * movement and radar patterns take it modulo their period.
	 */
	static int currentTime = 0;
	Random rand = new Random();
	Hashtable lastUpdateTimes = new Hashtable();
	/**
	 * Number of past log ticks that findBestShotOn scans for a matching movement pattern.
	 */
	int logLength = 2000;
	double pi = Math.PI;
	double maxGunTurn = 20.0/360*pi*2;       // 20 degrees per turn (limit)
	double maxBotTurn = 10.0/360*pi*2;       // 10 degreess per turn (limit)
	double maxScanTurn = 45.0/360*pi*2;      // 45 degress per turn (limit)
	double myX;
	double myY;
	double battleFieldWidth;
	double battleFieldHeight;
	Condition turnCondition = null;
	class ShotModel {
		double angle;
		double power;
	}
	class Position {
		double x;
		double y;
	}
	double shotPowerCurrent;
	boolean isShooting;
	/**
	 * Per-round budget of loop passes that run may spend trying to disable a weak opponent with a
	 * calibrated shot.
	 */
	int maxTurnsToAttemptDisable = 50;
	int others;
	RobotLog log;
	double direction = 1; 		// 1 = clockwise, -1 = counter-colockwise
	double dodgeMode = 1; 		// 1 = dodge bullets, 2 = stop & go, 3 = retreat
	
	/**
	 * Sign, 1 or -1, of the 22.5-degree offset chaseDodgeRobot steers by. It flips each time the
	 * target's shot field is positive.
	 */
	int tact = 1; 
	int numberOfTurnsToMove;
	int fatalityBurstFireMode = 0;
	int cornerHidingMode = 1;
	double cornerTargetX = 60;
	double cornerTargetY = 60;
	/**
	 * Built lazily on the first findBestCorner call, once the battlefield size is known: one point
	 * 40 px in from each of the four corners.
	 */
	double[][] corners = null;
	int cornerTest = 1;
	/**
	 * 0 means no shot is pending and 1 means a shot is aimed and waits for the gun to stop
	 * turning. fireOn, simpleFireOn and burstFireOn all share it, so a pending shot from one
	 * blocks aiming by the others.
	 */
	int fireOnTargetMode = 0;
	ShotModel fireOnTargetShot;
	int burstFireOnMode = 0;
	/**
	 * Powers for the three shots of each burst, indexed by burstFireOnMode.
	 */
	double[] burstFireOnPowers = new double[] {3.0, 2.3, 0.1};
	/**
	 * Scratch buffer that findBestShotOn fills with candidate angles from good pattern matches.
	 */
	double[] shotAngles = new double[10000];
	/**
	 * Absolute bearing that wideRadarScan sweeps around.
	 */
	double wideRadarTarget = 0;
	double wideRadarCurrent = 0;
	/**
	 * Per-instance flag: setColorsOnce applies colors only while it is false.
	 */
	boolean isColorSet = false;
	
	public void run() {
		log = new RobotLog(this);
		others = getOthers();
		battleFieldWidth = getBattleFieldWidth();
		battleFieldHeight = getBattleFieldHeight();
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setColorsNormal();

		while(true) {
			// Empty string when no logged opponent qualifies, which sends the loop into the
			// spinning search branch below.
			String closestRobot = getClosestRobotName();
			double energy = getEnergy();
			myX = getX();
			myY = getY();

			if(others == 0) {
				doVictoryDance();
			}
			else if(closestRobot.equals("") && others > 0) {
				setTurnRightRadians(maxBotTurn);
				setTurnGunRightRadians(maxGunTurn);
				setTurnRadarRightRadians(maxScanTurn);
			}
			else if(log.get(closestRobot).life > 0 && log.get(closestRobot).life < 16 && (energy > 25) && maxTurnsToAttemptDisable > 0) {
				maxTurnsToAttemptDisable--;
				shootToDisable(closestRobot);
			}
			else if(log.get(closestRobot).life == 0) {
				fatalityBurstFire(closestRobot);
			}
			// In a battle of more than two...
			else if(others > 1) {
				if(energy > 12) {
					// Beyond 200 px the tank keeps sweeping the radar, fires by simple projection
					// and stays near the walls. Closer in, it locks the radar on the target,
					// pattern-matches and dodges.
					if(getDistToBot(closestRobot) > 200) {
						setTurnRadarRightRadians(maxScanTurn);
						simpleFireOn(closestRobot, 3);
						hugWalls();
					}
					else {
						watchRobot(closestRobot);
						fireOn(closestRobot, 3);
						dodgeStopRobot(closestRobot);
					}
				}
				else {
					setTurnRadarRightRadians(maxScanTurn);
					hugWalls();
				}
		}
		// In a one on one battle with the last opponent...
			else if(others == 1) {
				watchRobot(closestRobot);
				// Targets beyond 500 px get minimum-power 0.1 shots.
				if(getDistToBot(closestRobot) > 500) {
					fireOn(closestRobot, 0.1);
				}
				else {
					fireOn(closestRobot, 3);				
				}
				// Chases when own energy exceeds the opponents' logged life by more than 60, and
				// asks for attack colors when the lead is above 70.
				if(isLifeAheadBy(60)) {
					chaseRobot(closestRobot);
					if(isLifeAheadBy(70)) {
						setColorsAttack();
					}
				}
				else {
					// Stay close if health is low
					if(getDistToBot(closestRobot) > 300) {
						chaseDodgeRobot(closestRobot);
					}
					else {
						dodgeStopRobot(closestRobot);					
					}
				}
			}
			// Must run on every pass: it is the only place where the queued set* actions and any
			// pending shot are committed.
			executeActions();
		}
	}
	/**
	 * fire is a blocking Robocode call that also commits the queued actions and ends the turn, so
	 * execute is needed only when no shot is pending. Clearing isShooting makes each pending shot
	 * fire once.
	 */
	public void executeActions() {
		currentTime++;
		if(isShooting) {
			fire(shotPowerCurrent);
			isShooting = false;
		}
		else {
			execute();
		}
	}
	/**
	 * Keeps others in step with the living opponent count that run branches on.
	 */
	public void onRobotDeath(RobotDeathEvent event) {
		others--;
	}
	/**
	 * Toggles dodgeMode between 1 and 2 each time the target's shot field is positive. Mode 1
	 * circles the target while closing slightly; mode 2 makes small random moves of -1 to 3 px.
	 */
	void dodgeBulletsRobot(String botName) {
		RobotModel bot = log.get(botName); 
		double angle = getAngle(bot.x, bot.y);
		if(bot.shot > 0) {
			dodgeMode++;
			if(dodgeMode > 2) {
				dodgeMode = 1;
			}
		}
		if(dodgeMode == 1) {
			setMaxVelocity(8 + rand.nextInt(10)/10.0);
			setAhead(100*direction);
			// The random term (nextInt(10) - 5)/20 adds between -0.25 and 0.2 rad to the turn.
			setTurnRightRadians(getBotTurn(angle + pi/2 - direction*(pi/6)) + (rand.nextInt(10) - 5)/20.0);
		}
		else if(dodgeMode == 2) {
			setAhead(rand.nextInt(5)-1);			
		}
		else if(dodgeMode == 3) {
			setMaxVelocity(8 + rand.nextInt(10)/10.0);
			setAhead(-100);
			setTurnRightRadians(getBotTurn(angle + 2*pi/3) + (rand.nextInt(10) - 5)/20.0);
		}
	}
	/**
	 * Approaches the target at full speed, heading 22.5 degrees off its bearing on the side given
	 * by tact.
	 */
	void chaseDodgeRobot(String botName) {
		RobotModel bot = log.get(botName); 
		double angle = getAngle(bot.x, bot.y);
		if(bot.shot > 0) {
			tact = -tact;
		}
		setMaxVelocity(8);
		setAhead(100);
		setTurnRightRadians(getBotTurn(angle + tact*(pi/8)) + (rand.nextInt(10) - 5)/20.0);	
	}
	/**
	 * Stop-and-go dodging. The tank is halted on every call by default, and only while dodgeMode
	 * is 1 does it move for numberOfTurnsToMove calls, roughly perpendicular to the target with a
	 * bias that depends on distance.
	 */
	void dodgeStopRobot(String botName) {
		RobotModel bot = log.get(botName); 
		double angle = getAngle(bot.x, bot.y);
		double distToBot = getDist(bot.x, bot.y, myX, myY);
		double velocity = getVelocity();
		// A positive recharge field forces mode 1, so the next detected shot reverses direction.
		if(log.get(botName).recharge > 0) {
			if(dodgeStopRobotMode != 1) {
				dodgeStopRobotMode = 1;
			}
		}
		if(bot.shot > 0) {
			// Move length grows with distance: maxIndex is 1 + distance/200, capped at 3. For
			// example, 250 px gives 1 + 1 = 2, so the move lasts 8 or 12 calls.
			int maxIndex = Math.min(3, 1 + (int)distToBot/200);
			maxIndex = Math.max(0, maxIndex);
			int[] destinations = new int[] {8, 12, 17, 22, 27};
			int destIndex = rand.nextInt(maxIndex);
			numberOfTurnsToMove = destinations[destIndex];
			dodgeMode = 1;
			// Modes 0 and 2 cut the move to zero length if the tank is already moving forward, so
			// it halts. Mode 1 reverses direction and then drops to mode 0 for later shots.
			if(dodgeStopRobotMode == 0) {
				// When stopping, stop immediately.
				if(velocity > 0) {
					numberOfTurnsToMove = 0;
				}
			}
			else if(dodgeStopRobotMode == 1) {
				direction = -direction;
				dodgeStopRobotMode = 0;
			}
			else if(dodgeStopRobotMode == 2) {
				// Stop immediately when firing.
				if(velocity > 0) {
					numberOfTurnsToMove = 0;
				}
			}
		}
		// Stand still by default; the dodgeMode 1 branch below overrides this.
		setMaxVelocity(0);
		setAhead(0);
		if(dodgeMode == 0) {
			setTurnRightRadians(getBotTurn(angle + pi/2));
		}
		if(dodgeMode == 1) {
			setAhead(100*direction);
			setMaxVelocity(7 + rand.nextInt(10)/10.0);
			// With direction 1, the heading angle + pi/2 - pi/4 moves the tank 45 degrees off the
			// bearing, toward the target. Under 150 px the + pi/8 term moves it 112.5 degrees off,
			// away from the target. Backing up with direction -1 mirrors the offsets, so the same
			// holds.
			if(distToBot > 250) {
				// Turn more towards bot when far away.
				setTurnRightRadians(getBotTurn(angle + pi/2 - direction*(pi/4)) + (rand.nextInt(10) - 5)/20.0);
			}
			else if(distToBot > 150) {
				setTurnRightRadians(getBotTurn(angle + pi/2 - direction*(pi/6)) + (rand.nextInt(10) - 5)/20.0);
			}
			else {
				setTurnRightRadians(getBotTurn(angle + pi/2 + direction*(pi/8)) + (rand.nextInt(10) - 5)/20.0);
			}
			// Counts down on each call. Once it falls below zero, dodgeMode drops to 0 and the
			// tank only turns perpendicular while stopped.
			numberOfTurnsToMove--;
			if(numberOfTurnsToMove < 0)
				dodgeMode = 0;
		}
	}
	/**
	 * Circles the target at a speed that rises and falls with currentTime: 5 to 5.9 plus 1.5
	 * sin(t/8), about 3.5 to 7.4 in all. The tank stands still until it is within 0.5 rad of the
	 * perpendicular heading.
	 */
	void sineEvadeRobot(String botName) {
		RobotModel bot = log.get(botName); 
		double angle = getAngle(bot.x, bot.y);
		double angleToTurn = getBotTurn(angle + pi/2);
		double speed = 5 + rand.nextInt(10)/10.0 + 1.5*Math.sin(currentTime/8.0);
		setTurnRightRadians(angleToTurn);
		if(Math.abs(angleToTurn) < 0.5) {
			setMaxVelocity(speed);
		}
		else {
			setMaxVelocity(0);
		}
		setAhead(100*direction);
	}
	/**
	 * Circles perpendicular to the target on a 15-tick cycle: stopped for remainders 0 to 7, full
	 * speed for 8 to 14.
	 */
	void stopNGoEvadeRobot(String botName) {
		RobotModel bot = log.get(botName); 
		double angle = getAngle(bot.x, bot.y);
		setTurnRightRadians(getBotTurn(angle + pi/2) + (rand.nextInt(10) - 5)/20.0);
		if(currentTime % 15 > 7) {
			setMaxVelocity(8);
		}
		else {
			setMaxVelocity(0);
		}
		setAhead(100*direction);
	}
	/**
	 * Drives to y = 25 first, then faces east (pi/2) and slides along that edge. It moves toward
	 * the middle while the target is over 300 px away, and otherwise away from the target's x.
	 */
	void spaceInvaders(String botName) {
		if(myY > 35) {
			goTo(myX, 25);
		}
		else {
			setTurnRightRadians(getBotTurn(pi/2));
			RobotModel bot = log.get(botName); 
			if(getDistToBot(botName) > 300) {
				if(myX < battleFieldWidth/2) {
					setAhead(100);
				}
				if(myX > battleFieldWidth/2) {
					setAhead(-100);
					
				}
			}
			else {
				if(bot.x > myX) {
					setAhead(-100);
				}
				if(bot.x < myX) {
					setAhead(100);
				}				
			}
			setMaxVelocity(8);
		}
	}
	/**
	 * Distance to the nearest of the four walls.
	 */
	double distFromSide(double x, double y) {
		double distX = Math.min(battleFieldWidth - x, x);
		double distY = Math.min(battleFieldHeight - y, y);
		return Math.min(distY, distX);
	}
	void patternRandom() {
		if (getDistanceRemaining() == 0) {
			// nextInt(70) times a random sign, plus 25, gives a distance from -44 to 94.
			setAhead(rand.nextInt(70)*(rand.nextBoolean() ? 1 : -1)+25);
		}
		if (getTurnRemaining() == 0) {
			// nextInt(40)/10 is integer division, so the turn is a whole number of radians from -2
			// to 1.
			setTurnRightRadians(rand.nextInt(40)/10-2);
		}
	}
	/**
	 * 16-tick cycle: full speed for remainders 6 to 15, and a maximal turn (999 rad, held back by
	 * the turn rate) while (t - 4) mod 16 is below 7.
	 */
	void pattern3() {
		if(currentTime % 16 > 5) {
			setMaxVelocity(8);
		}
		else {
			setMaxVelocity(0);
		}
		if((currentTime - 4) % 16 < 7) {
			setTurnRightRadians(999);			
		}
		else {
			setTurnRightRadians(0);
		}
		setAhead(100);
	}
	/**
	 * Moves away from the target. Away from the walls the body is lined up with the bearing and
	 * driven backward, or forward when the turn was folded past 90 degrees. Within 100 px of a
	 * wall it runs perpendicular instead. The closing 15-tick gate overrides the speed and halts
	 * the tank for half of each cycle.
	 */
	void escapeRobot(String botName) {
		RobotModel bot = log.get(botName); 
		double angle = getAngle(bot.x, bot.y);
		double myDistFromSide = distFromSide(myX, myY);
		if(myDistFromSide > 100) {
			setMaxVelocity(8);
			double turn = getBotTurn(angle);
			if(turn > pi/2) {
				turn -= pi;
				direction = -1;
			}
			else if (turn < -pi/2) {
				turn += pi;
				direction = -1;
			}
			else {
				direction = 1;
			}
			setTurnRightRadians(turn);
			setAhead(-100*direction);
		}
		else {
			setMaxVelocity(8);
			setTurnRightRadians(getBotTurn(angle + pi/2));
			setAhead(-100*direction);
		}
		if(currentTime % 15 > 7) {
			setMaxVelocity(8);
		}
		else {
			setMaxVelocity(0);
		}
	}
	/**
	 * Only turns perpendicular to the target; speed and distance stay as they were.
	 */
	void evadeRobot(String botName) {
		RobotModel bot = log.get(botName); 
		double angle = getAngle(bot.x, bot.y);
		setTurnRightRadians(getBotTurn(angle + pi/2));
	}
	/**
	 * More than 120 px from every wall, runs straight away from the closest robot. Nearer a wall,
	 * it steers for whichever of two points, 120 px ahead or behind and pushed inside the walls,
	 * scores lower on getDangerLevel, and pauses 4 ticks in every 20.
	 */
	void hugWalls() {
		double turn = 0;
		if(distFromSide(myX, myY) > 120) {
			double x = log.get(getClosestRobotName()).x;
			double y = log.get(getClosestRobotName()).y;
			double angle = getAngle(x, y);
			turn = getBotTurn(angle + pi);
			setMaxVelocity(8);
			setAhead(100);
		}
		else {
			Position p1 = getClockwisePosition();
			Position p2 = getCounterClockwisePosition();
			Position p = null;
			double p1Danger = getDangerLevel(p1.x, p1.y);
			double p2Danger = getDangerLevel(p2.x, p2.y);
			if(p1Danger < p2Danger) {
				p = p1;
			}
			else {
				p = p2;
			}
			double angle = getAngle(p.x, p.y);
			turn = getBotTurn(angle);
			if(currentTime % 20 < 4) {
				setMaxVelocity(0);
			}
			else {
				setMaxVelocity(8);
			}
		}
		// Folds the turn into plus or minus 90 degrees by driving backward when the goal lies
		// behind. For example, a turn of 2.5 rad becomes 2.5 - pi, about -0.64, with direction -1.
		if(turn > pi/2) {
			turn -= pi;
			direction = -1;
		}
		else if (turn < -pi/2) {
			turn += pi;
			direction = -1;
		}
		else {
			direction = 1;
		}
		setTurnRightRadians(turn);
		setAhead(100*direction);
	}
	Position getClockwisePosition() {
		return getWallAviodedPosition(1);
	}
	Position getCounterClockwisePosition() {
		return getWallAviodedPosition(-1);
	}
	/**
	 * Starts 120 px along the heading (behind the tank when dodgeDirection is -1). It then rotates
	 * the point in pi/16 steps in that direction until the point lies inside the 18 px border.
	 */
	Position getWallAviodedPosition(int dodgeDirection) {
		double turnRadius = 120 * dodgeDirection;
		double angle = getHeadingRadians();
		double goalX = myX + turnRadius * Math.sin(angle);
		double goalY = myY + turnRadius * Math.cos(angle);
		while(!isInBounds(goalX, goalY)) {
			angle += pi/16 * dodgeDirection;
			goalX = myX + turnRadius * Math.sin(angle);
			goalY = myY + turnRadius * Math.cos(angle);
		}
		Position p = new Position();
		p.x = goalX;
		p.y = goalY;
		return p;
	}	
	/**
	 * Faces the target and edges forward; setAhead(10) is renewed on every call.
	 */
	void chaseRobot(String botName) {
		RobotModel bot = log.get(botName);
		double angle = getAngle(bot.x, bot.y);
		setTurnRightRadians(getBotTurn(angle));
		setMaxVelocity(8);
		setAhead(10);
	}
	/**
	 * Combines a radar lock, stop-and-go dodging and a gun shot whose power comes from
	 * getPowerNeededToDisable.
	 */
	void shootToDisable(String botName) {
		watchRobot(botName);
		dodgeStopRobot(botName);
		double shotPower = getPowerNeededToDisable(botName);
		fireOn(botName, shotPower);
	}
	/**
	 * State machine kept in fatalityBurstFireMode. Mode 1 drives to the corner farthest from the
	 * opponents, mode 2 waits there facing the target until currentTime is a multiple of 80, and
	 * mode 3 fires bursts. Whenever the target's logged life is no longer 0, the mode drops to 0,
	 * and the next call restarts at 1.
	 */
	void fatalityBurstFire(String botName) {
		if(fatalityBurstFireMode == 0) {
			fatalityBurstFireMode = 1;
		}
		if(fatalityBurstFireMode == 1) {
			watchRobot(botName);
			goToCorner();
			if(isNearCorner()) {
				fatalityBurstFireMode = 2;
			}
			if(log.get(botName).life != 0) {
				fatalityBurstFireMode = 0;
			}
		}
		if(fatalityBurstFireMode == 2) {
			watchRobot(botName);
			RobotModel bot = log.get(botName); 
			double angle = getAngle(bot.x, bot.y);
			setTurnRightRadians(getBotTurn(angle));
			if(currentTime % 80 == 0) {
				fatalityBurstFireMode = 3;
			}
			if(log.get(botName).life != 0) {
				fatalityBurstFireMode = 0;
			}
		}
		if(fatalityBurstFireMode == 3) {
			watchRobot(botName);
			burstFireOn(botName);
			if(log.get(botName).life != 0) {
				fatalityBurstFireMode = 0;
			}
		}
	}
	/**
	 * Raises power in 0.1 steps using Robocode bullet damage (4p below power 1, 6p - 2 above) and
	 * stops at 3. Above 19 energy it stops once the damage reaches the energy. Otherwise it stops
	 * once at most 3.6 energy would remain; for example, energy 10 ends near p = 1.4, damage 6.4.
	 * Zero or negative energy returns 0.
	 */
	double getPowerNeededToDisable(String botName) {
		RobotModel bot = log.get(botName);
		double energy = bot.life;
		double shotPower = 0.0;
		double damage = 0;
		if(energy > 19) {
			while(energy - damage > 0 && shotPower < 3.0) {
				shotPower += 0.1;
				if(shotPower < 1) {
					damage = shotPower * 4;
				}
				else {
					damage = shotPower * 6 - 2;
				}
			}
		}
		else if(energy > 0) {
			while(energy - damage > 3.6 && shotPower < 3.0) {
				shotPower += 0.1;
				if(shotPower < 1) {
					damage = shotPower * 4;
				}
				else {
					damage = shotPower * 6 - 2;
				}
			}
		}
		return shotPower;
	}
	String getClosestRobotNameTo(String targetBot) {
		RobotModel botModel = log.get(targetBot);
		return getClosestRobotNameTo(targetBot, botModel.x, botModel.y);
	}
	/**
	 * When targetBot is this robot's own name, returns the logged living opponent nearest (x, y)
	 * whose time field is above -9. For any other target, opponents count only if logged within
	 * the last 9 log ticks, and this robot competes at its own position in place of the target's
	 * entry, so the result may be this robot's name. Returns an empty string when nothing
	 * qualifies.
	 */
	String getClosestRobotNameTo(String targetBot, double x, double y) {
		String[] botArray = log.getLivingBotNames();
		double currentDist = 0.0;
		double closestDist = 99999.0;
		String closestBotName = "";
		int currentTime = log.getCurrentTime();
		if(targetBot.equals(getName())) {
			for(int botIndex = 0; botIndex < botArray.length; botIndex++) {
				String botName = botArray[botIndex];
				RobotModel botModel = log.get(botName);
				currentDist = getDist(x, y, botModel.x, botModel.y);
				if(currentDist < closestDist && log.get(botName).time > -9) {
					closestDist = currentDist;
					closestBotName = botName;
				}
			}
			return closestBotName;
		}
		for(int botIndex = 0; botIndex < botArray.length; botIndex++) {
			String botName = botArray[botIndex];
			if(!botName.equals(targetBot)) {
				RobotModel botModel = log.get(botName);
				currentDist = getDist(x, y, botModel.x, botModel.y);
				if(currentDist < closestDist && log.get(botName).time > currentTime - 9) {
					closestDist = currentDist;
					closestBotName = botName;
				}
			}
			else {
				currentDist = getDist(x, y, myX, myY);
				if(currentDist < closestDist) {
					closestDist = currentDist;
					closestBotName = getName();
				}
			}
		}
		return closestBotName;
	}
	/**
	 * Nearest logged living robot to (x, y), with no age filter; null when the log lists none.
	 */
	RobotModel getClosestBotTo(double x, double y) {
		String[] botArray = log.getLivingBotNames();
		double dist = 99999.0;
		RobotModel bot = null;
		for(int botIndex = 0; botIndex < botArray.length; botIndex++) {
			String botName = botArray[botIndex];
			RobotModel currentBot = log.get(botName);
			double currentDist = getDist(currentBot.x, currentBot.y, x, y);
			if(currentDist < dist) {
				dist = currentDist;
				bot = currentBot;
			}
		}
		return bot;
	}
	String getClosestRobotName() {
		return getClosestRobotNameTo(getName(), myX, myY);
	}
	/**
	 * Sums the recharge field over the last timeSpan log ticks, ending at the current log time.
	 */
	double getTotalDamageFrom(String botName, int timeSpan) {
		double totalDamage = 0;
		int currentTime = log.getCurrentTime();
		for(int timeIndex = 0; timeIndex < timeSpan; timeIndex++) {
			RobotModel botModel = log.get(botName, currentTime - timeIndex);
			totalDamage += botModel.recharge;
		}
		return totalDamage;
	}
	/**
	 * hugWalls compares two candidate points with this and takes the one with the lower total.
	 */
	double getDangerLevel(double x, double y) {
		double dangerTally = 0.0;
		String[] botArray = log.getLivingBotNames();
		for(int botIndex = 0; botIndex < botArray.length; botIndex++) {
			String botName = botArray[botIndex];
			RobotModel botModel = log.get(botName);
			double dangerHittingMe = getTotalDamageFrom(botName, 60) * 10000;
			double dangerTargettingMe = getClosestRobotNameTo(botName).equals(getName()) ? 1000:0;
			double dangerDistance = getDist(botModel.x, botModel.y, x, y);
			// Each opponent adds (10 + 10000 × its recharge summed over the last 60 ticks + 1000
			// if this robot is the one nearest it) / distance. A point on top of an opponent gives
			// infinity.
			double dangerLevel = (10.0+dangerHittingMe+dangerTargettingMe)/dangerDistance;
			dangerTally += dangerLevel;
		}
		return dangerTally;
	}
	/**
	 * Unlogged opponents count as 100 life: the tally starts at others times 100, and each logged
	 * opponent replaces its 100 with its logged life. For example, one opponent at 40 with margin
	 * 60 needs own energy above 100.
	 */
	boolean isLifeAheadBy(int margin) {
		double lifeTally = others*100;
		String[] botArray = log.getLivingBotNames();
		for(int botIndex = 0; botIndex < botArray.length; botIndex++) {
			String botName = botArray[botIndex];
			RobotModel botModel = log.get(botName);
			lifeTally = lifeTally + botModel.life - 100;
		}
		if(getEnergy() > lifeTally + margin) {
			return true;
		}
		return false;
	}	
	/**
	 * Reverses the movement sign shared with the dodging routines and drives 100 px the other way.
	 */
	public void onHitWall(HitWallEvent event) {
		direction = -direction;
		setAhead(100*direction);
	}
	/**
	 * Cycles the static stop mode, so the next round uses the next stopping behaviour.
	 */
	public void onDeath(DeathEvent event) {
		dodgeStopRobotMode = (dodgeStopRobotMode + 1) % 3;
		setColorsNormal();
	}
	/**
	 * Heads for (x, y) but steers around the nearest robot when it lies within 90 degrees of the
	 * path and closer than 200 px, or within 45 degrees at any range.
	 */
	void goTo(double x, double y) {
		double angle = getAngle(x, y);
		RobotModel bot = getClosestBotTo(myX, myY);
		double offestAngle = 0.0;
		double speed = 8.0;
		if(bot != null) {
			double botAngle = getAngle(bot.x, bot.y);
			double angleDiff = angleDiff(botAngle, angle);
			double dist = getDist(bot.x, bot.y, myX, myY);
			if((angleDiff > -pi/2 && angleDiff < pi/2 && dist < 200) || 
				(angleDiff > -pi/4 && angleDiff < pi/4)) {
				// Under 70 px, aims 120 degrees off the robot's bearing, on the side away from the
				// goal, and stops until the heading is within 0.05 rad of that aim.
				if(dist < 70) {
					double goalAngle = botAngle + pi/1.5 * (angleDiff > 0 ? -1 : 1);
					if(Math.abs(getBotTurn(goalAngle)) > 0.05) {
						speed = 0.0;
					}
					offestAngle = goalAngle - angle;
				}
				else {
					// Skirts the robot by turning until it sits 90 degrees to the side; for
					// example, a robot 30 degrees clockwise of the goal direction gives an offset
					// of -60 degrees. Under 100 px the speed is (pi/2 - turn remaining)/pi*6 + 5:
					// 8 with no turn left and 5 with 90 degrees left.
					offestAngle = (pi/2 - Math.abs(angleDiff)) * (angleDiff > 0 ? -1 : 1);	
					if(dist < 100) {
						speed = (pi/2 - getTurnRemainingRadians())/pi*2*3 + 5;
					}
					else {
						speed = 8.0;
					}
				}
			}
		}
		// Within 30 px of a wall, avoidance is dropped and the tank goes straight at full speed.
		if(isNextToEdge()) {
			offestAngle = 0.0;
			speed = 8.0;
		}
		setTurnRightRadians(getBotTurn(angle + offestAngle));
		setMaxVelocity(speed);
		setAhead(100);		
	}
	/**
	 * Picks the corner with the largest mean distance to the logged living robots. With none
	 * logged the mean is NaN, the comparison fails and the previous target stays.
	 */
	void findBestCorner() {
		if (corners == null) {
			corners = new double[][] {{40,40}, {battleFieldWidth-40, 40}, {40, battleFieldHeight-40}, {battleFieldWidth-40, battleFieldHeight-40}};
		}
		String[] botArray = log.getLivingBotNames();
		double bestDiff = 0.0;
		for(int c = 0; c < corners.length; c++) {
			double totalDist = 0;
			for(int botIndex = 0; botIndex < botArray.length; botIndex++) {
				String botName = botArray[botIndex];
				RobotModel currentBot = log.get(botName);
				totalDist += getDist(corners[c][0], corners[c][1], currentBot.x, currentBot.y);
			}
			double distDiff = totalDist/botArray.length;
			if(distDiff > bestDiff) {
				bestDiff = distDiff;
				cornerTargetX = corners[c][0];
				cornerTargetY = corners[c][1];
			}
		}		
	}	
	/**
	 * Re-picks the best corner, then applies hysteresis to cornerHidingMode: it becomes near under
	 * 100 px and stays near until beyond 200 px. The mode starts at 1, so early calls report near
	 * until the tank is over 200 px from the chosen corner.
	 */
	boolean isNearCorner() {
		findBestCorner();
		double distToCorner = getDist(cornerTargetX, cornerTargetY, myX, myY);
		if(cornerHidingMode == 0 && distToCorner < 100) {
			cornerHidingMode = 1;
			cornerTest = (cornerTest+1)%4;
		}
		if(cornerHidingMode == 1 && distToCorner > 200) {
			cornerHidingMode = 0;
		}
		if(cornerHidingMode == 1) {
			return true;
		}
		return false;
	}
	void goToCorner() {
		goTo(cornerTargetX, cornerTargetY);
	}
	boolean isNextToEdge() {
		double padding = 30;
		double x = myX;
		double y = myY;
		double x1 = padding;
		double y1 = padding;
		double x2 = battleFieldWidth - padding;
		double y2 = battleFieldHeight - padding;
		if(x <= x1 || y <= y1 || x >= x2 || y >= y2) {
			return true;
		}
		return false;
	}
	/**
	 * Moves across the bearing to the robots' mean position. Direction flips every 28 ticks, and
	 * each 14-tick cycle spends 7 ticks nudging 1 px and 7 moving 10 px.
	 */
	void guardCorner() {
		double x = 0.0;
		double y = 0.0;
		String[] botArray = log.getLivingBotNames();
		for(int botIndex = 0; botIndex < botArray.length; botIndex++) {
			String botName = botArray[botIndex];
			RobotModel currentBot = log.get(botName);
			x += currentBot.x;
			y += currentBot.y;
		}
		double angle = getAngle(x/botArray.length,y/botArray.length);
		setTurnRightRadians(getBotTurn(angle + pi/2));
		setMaxVelocity(8);
		if(currentTime % 56 < 28) {
			direction = 1;
		}
		else {
			direction = -1;
		}
		if(currentTime % 14 < 7) {
			setAhead(1);
		}
		else {
			setAhead(10 * direction);
		}
	}
	/**
	 * Points the radar sweep at the target's logged position; the actual radar turn comes from
	 * wideRadarScan.
	 */
	void watchRobot(String botName) {
		RobotModel bot = log.get(botName);
		wideRadarTarget = getAngle(bot.x, bot.y);
		wideRadarScan();
	}
	/**
	 * Rocks the radar around the battlefield centre in a six-tick pattern of offsets: +22.5,
	 * +67.5, +22.5, -22.5, -67.5 and -22.5 degrees.
	 */
	void watchCenter() {
		wideRadarTarget = getAngle(battleFieldWidth/2, battleFieldHeight/2);
		double wideRadarAngle = 0.0;
		if(currentTime % 6 == 0) {
			wideRadarAngle = wideRadarTarget + pi*1.0/8;
		}
		if(currentTime % 6 == 1) {
			wideRadarAngle = wideRadarTarget + pi*3.0/8;
		}
		if(currentTime % 6 == 2) {
			wideRadarAngle = wideRadarTarget + pi*1.0/8;
		}
		if(currentTime % 6 == 3) {
			wideRadarAngle = wideRadarTarget - pi*1.0/8;
		}
		if(currentTime % 6 == 4) {
			wideRadarAngle = wideRadarTarget - pi*3.0/8;
		}
		if(currentTime % 6 == 5) {
			wideRadarAngle = wideRadarTarget - pi*1.0/8;
		}
		wideRadarAngle = getScanTurn(wideRadarAngle);
		setTurnRadarRightRadians(wideRadarAngle);
	}
	boolean isRobotsAlive(int botCount) {
		if(others == botCount) 
			return true;
		return false;
	}
	/**
	 * Gun heat must be exactly 0, since Robocode will not fire while it is positive.
	 */
	boolean isReadyToFire() {
		if(getGunHeat() == 0)
			return true;
		return false;
	}
	/*
	 * Aims by matching the bot's logged movement, falling back to a simple projection
	 */
	void fireOn(String botName) {
		// Power falls by 1 per 100 px beyond 150 px and is clamped to 0.1 to 3; for example, 300
		// px gives 1.5.
		double botDistance = getDist(myX, myY, log.get(botName).x, log.get(botName).y);
		double shotPower = 3.0 - (botDistance - 150)/100;
		shotPower = Math.min(3.0, Math.max(0.1, shotPower));
		fireOn(botName, shotPower);
	}
	/*
	 * Aims by matching the bot's logged movement, falling back to a simple projection
	 */
	void fireOn(String botName, double shotPower) {
		// Aiming phase: prefers the pattern-match shot and falls back to projection when that
		// yields power 0. If both fail, the mode stays 0 and nothing is aimed this call.
		if(fireOnTargetMode == 0) {
			fireOnTargetShot = findBestShotOn(botName, shotPower);
			if(fireOnTargetShot.power <= 0) {
				fireOnTargetShot = findSimpleProjectionShotOn(botName, shotPower);
			}
			if(fireOnTargetShot.power > 0) {
				setTurnGunRightRadians(getGunTurn(fireOnTargetShot.angle));
				fireOnTargetMode = 1;
			}
		}		
		// Firing phase: once the gun has finished turning, hands the shot to executeActions
		// through isShooting.
		if(fireOnTargetMode == 1 && getGunTurnRemaining() == 0) {
			isShooting = true;
			shotPowerCurrent = fireOnTargetShot.power;
			fireOnTargetMode = 0;
		}
	}
	/*
	 * Tries to get a hit by a simple projection of the last velocty and turn rate
	 */
	void simpleFireOn(String botName) {
		double botDistance = getDist(myX, myY, log.get(botName).x, log.get(botName).y);
		double shotPower = 3.0 - (botDistance - 150)/100;
		// Only the 0.1 floor is applied here, so below 150 px the computed power is above 3.
		shotPower = Math.max(shotPower, 0.1);
		simpleFireOn(botName, shotPower);
	}
	/*
	 * Tries to get a hit by a simple projection of the last velocty and turn rate
	 */
	void simpleFireOn(String botName, double shotPower) {
		if(fireOnTargetMode == 0) {
			fireOnTargetShot = findSimpleProjectionShotOn(botName, shotPower);
			if(fireOnTargetShot.power > 0) {
				setTurnGunRightRadians(getGunTurn(fireOnTargetShot.angle));
				fireOnTargetMode = 1;
			}
		}		
		if(fireOnTargetMode == 1 && getGunTurnRemaining() == 0) {
			isShooting = true;
			shotPowerCurrent = fireOnTargetShot.power;
			fireOnTargetMode = 0;
		}
	}
	/*
	 * Aims straight at the bot's current position and fires.
	 */
	void directFireOn(String botName) {
		double botDistance = getDist(myX, myY, log.get(botName).x, log.get(botName).y);
		// Distance-based power with no clamping.
		double power = 3.0 - (botDistance - 150)/100;
		directFireOn(botName, power);
	}
	/*
	 * Aims straight at the bot's current position and fires.
	 */
	void directFireOn(String botName, double power) {
		double botAngle = getAngle(log.get(botName).x, log.get(botName).y);
		// Unlike fireOn, it marks the shot in the same call that queues the gun turn, without
		// waiting for the turn to finish.
		shotPowerCurrent = power;
		setTurnGunRightRadians(getGunTurn(botAngle));
		isShooting = true;
	}
	/**
	 * Runs on an 80-tick cycle. It backs off 1000 px at 0 and drives forward at 40, keeps body and
	 * gun on the target, and arms shots at 50, 60 and 70 with powers 3.0, 2.3 and 0.1. A shot
	 * fires once the gun has stopped turning and is cool, and then the power index advances.
	 */
	void burstFireOn(String botName) {
		if(currentTime % 80 == 0) {
			setAhead(-1000);
		}
		if(currentTime % 80 == 40) {
			setAhead(1000);
		}
		if(fireOnTargetMode == 0) {
			double botAngle = getAngle(log.get(botName).x, log.get(botName).y);
			setTurnGunRightRadians(getGunTurn(botAngle));
			setTurnRightRadians(getBotTurn(botAngle));
			if(currentTime % 80 == 50) {
				fireOnTargetMode = 1;
				burstFireOnMode = 0;
			}
			if(currentTime % 80 == 60) {
				fireOnTargetMode = 1;
				burstFireOnMode = 1;
			}
			if(currentTime % 80 == 70) {
				fireOnTargetMode = 1;
				burstFireOnMode = 2;
			}
		}		
		if(fireOnTargetMode == 1 && getGunTurnRemaining() == 0 && isReadyToFire()) {
			isShooting = true;
			shotPowerCurrent = burstFireOnPowers[burstFireOnMode];
			fireOnTargetMode = 0;
			burstFireOnMode = (burstFireOnMode + 1)%3; 
		}
	}
	/**
	 * Extrapolates up to 50 ticks from the last logged record, adding the last tick's change in
	 * heading and speed at each step, with speed capped at 8. Bullet travel allows for the ticks
	 * since the last update plus one tick for the gun; power 3, for example, gives 11 px per tick.
	 * The first in-bounds point within 20 px of the bullet's reach sets the angle; otherwise power
	 * stays 0.
	 */
	ShotModel findSimpleProjectionShotOn(String botName, double bulletPower) {
		ShotModel sm = new ShotModel();
		sm.power = 0;
		double currentAngle = 0;
		double bestAngle = 0;
		double botX = log.get(botName).x;
		double botY = log.get(botName).y;
		double botA = log.get(botName).angle;
		double botV = log.get(botName).v;
		double velocityDelta = 0;
		double angleDelta = 0;
		if(log.isBotRecorded(botName, log.getLastUpdateTime(botName)-1)) {
			angleDelta = log.get(botName).angle - log.get(botName, log.getLastUpdateTime(botName)-1).angle;
			velocityDelta = log.get(botName).v - log.get(botName, log.getLastUpdateTime(botName)-1).v;
		}
		int currentTime = log.getCurrentTime();
		int lagTime = currentTime - log.getLastUpdateTime(botName);
		for(int timeDelta = 0; timeDelta < 50; timeDelta++) {
			botV += velocityDelta;
			if(botV > 8) {
				botV = 8;
			}
			if(botV < -8) {
				botV = -8;
			}
			botA += angleDelta;
			botX += botV * Math.sin(botA);
			botY += botV * Math.cos(botA);
			currentAngle = getAngle(botX, botY);
			double bulletSpeed = 20 - 3 * bulletPower;
			int timeFoGunToTurn = 1;
			double bulletDistance = (timeDelta - lagTime - timeFoGunToTurn) * bulletSpeed;
			double botDist = getDist(botX, botY, myX, myY);
			double botDistToShot = Math.abs(botDist - bulletDistance);
			if(botDistToShot < 20 && isInBounds(botX, botY)) {
				bestAngle = currentAngle;
				sm.power = bulletPower;
				sm.angle = bestAngle;
				return sm;
			}
		}
		return sm;
	}
	/**
	 * Compares the target's recent movement with each of the last logLength log ticks. Each tick
	 * that ties or beats the best closeness so far gets an intercept angle, which is kept when
	 * closeness is under 50 and the angle is valid. From the kept angles it returns the one whose
	 * gun turn is nearest the mean gun turn; with none kept, power is 0.
	 */
	ShotModel findBestShotOn(String botName, double shotPower) {
		ShotModel sm = new ShotModel();
		sm.power = 0;
		int bestTime = 0;
		double currentCloseness = 0;
		double bestCloseness = 10000;
		boolean isMatchFound = false;
		int bestShotCount = 0;
		double shotAngle = 0;
		int currentTime = log.getCurrentTime();
		int logTime = currentTime - logLength;
		while(logTime < currentTime) {
			currentCloseness = getPathDifference(botName, currentTime, logTime);
			if(currentCloseness <= bestCloseness) {
				bestCloseness = currentCloseness;
				bestTime = logTime;
				shotAngle = getInterceptAngle(botName, bestTime, shotPower);
				if(currentCloseness < 50) {
					if(shotAngle != 999999.0) {
						shotAngles[bestShotCount] = shotAngle; 
						bestShotCount++;
						isMatchFound = true;
					}
				}
			}
			logTime++;
		}
		if(!isMatchFound) {
			return sm;
		}
		if(bestShotCount == 0) {
			sm.power = shotPower;
			sm.angle = shotAngle;
			return sm;
		}
		double angleTally = 0.0;
		double averageAngle = 0.0;
		double bestAngle = 0.0;
		double bestGoodness = 99999.0;
		double currentGoodness = 0.0;
		for(int i = 0; i < bestShotCount; i++) {
			angleTally += getGunTurn(shotAngles[i]);
		}
		averageAngle = angleTally/bestShotCount;
		for(int i = 0; i < bestShotCount; i++) {
			currentGoodness = Math.abs(averageAngle - getGunTurn(shotAngles[i]));
			if(currentGoodness < bestGoodness) {
				bestGoodness = currentGoodness;
				bestAngle = shotAngles[i];
			}
		}
		sm.power = shotPower;
		sm.angle = bestAngle;		
		return sm;
	}
	/**
	 * Replays the movement logged from startTime onward, starting from the target's current
	 * position, with heading change and speed taken from each logged tick. Positions outside the
	 * walls are clamped 19 px inside. Returns the bearing of the first point within 25 px of the
	 * bullet's reach, or 999999.0 when the log runs out or no point matches within 50 ticks.
	 */
	public double getInterceptAngle(String botName, int startTime, double bulletPower) {
		double currentAngle = 0;
		double bestAngle = 0;
		double botX = log.get(botName).x;
		double botY = log.get(botName).y;
		double botA = log.get(botName).angle;
		for(int timeDelta = 0; timeDelta < 50; timeDelta++) {
			if(!log.isBotRecorded(botName, startTime + timeDelta)) {
				return 999999.0;
			}
			botA += getBotAV(botName, startTime + timeDelta); 
			botX += log.get(botName, startTime + timeDelta).v * Math.sin(botA);
			botY += log.get(botName, startTime + timeDelta).v * Math.cos(botA);
			currentAngle = getAngle(botX, botY);
			if(!isInBounds(botX, botY)) {
				botX = Math.min(battleFieldWidth - 19, Math.max(19, botX));
				botY = Math.min(battleFieldHeight - 19, Math.max(19, botY));
			}
			double bulletSpeed = 20 - 3 * bulletPower;
			int timeFoGunToTurn = 1;
			double bulletDistance = (timeDelta - timeFoGunToTurn) * bulletSpeed;
			double botDist = getDist(botX, botY, myX, myY);
			double botDistToShot = Math.abs(botDist - bulletDistance);
			if(botDistToShot < 25 && isInBounds(botX, botY)) {
				bestAngle = currentAngle;
				return bestAngle;
			}
		}
		return 999999.0;
	}
	double getBotV(String botName, int time) {
		return log.get(botName, time).v;
	}
	/**
	 * Per-tick heading change, normalized to plus or minus pi.
	 */
	double getBotAV(String botName, int time) {
		return angleDiff(log.get(botName, time).angle, log.get(botName, time -1).angle);
	}
	/**
	 * Treats a speed change of more than 1 between consecutive ticks as a wall hit.
	 */
	boolean getBotHitWall(String botName, int time) {
		if(Math.abs(log.get(botName, time).v - log.get(botName, time -1).v) > 1.0) {
			return true;
		}
		return false;
	}
	/**
	 * Both ticks must have identical speed and heading change, or the result is 999999.0. The 15
	 * ticks before each are then compared with weights from 16 down to 1: speed gaps at full
	 * weight and heading-change gaps divided by 100. A gap in either history also gives 999999.0.
	 */
	double getPathDifference(String botName, int time1, int time2) {
		if(getBotV(botName, time1) == getBotV(botName, time2) && getBotAV(botName, time1) == getBotAV(botName, time2)) {
			double diff = 0;
			double scalar[] = {32, 16, 13, 10, 8, 6, 5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1};
			for(int i = 1; i < 16; i++) {
				if(log.isBotRecorded(botName, time2 - i) && log.isBotRecorded(botName, time1 - i)) {
					diff += scalar[i] * Math.abs(log.get(botName, time1 - i).v - log.get(botName, time2 - i).v);
					diff += scalar[i] * Math.abs(getBotAV(botName, time1 - i) - getBotAV(botName, time2 - i)) / 100;
				}
				else {
					return 999999.0; 
				}
			}
			return diff;
		}
		return 999999.0;
	}
	/**
	 * True only if every tick from logTime through logTime + duration - 1 is recorded.
	 */
	boolean isFutureRecorded(String botName, int logTime, int duration) {
		for(int i = 0; i < duration; i++) {
			if(!log.isBotRecorded(botName, i + logTime)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Shortest gun turn from the current gun heading to an absolute angle, within plus or minus
	 * pi; getBotTurn and getScanTurn do the same for body and radar.
	 */
	public double getGunTurn(double angle) {
		double targetTurnAngle = angle - getGunHeadingRadians();
		return normalizeAngle(targetTurnAngle);
	}
	public double getBotTurn(double angle) {
		double targetTurnAngle = angle - getHeadingRadians();
		return normalizeAngle(targetTurnAngle);
	}
	public double getScanTurn(double angle) {
		double targetTurnAngle = angle - getRadarHeadingRadians();
		return normalizeAngle(targetTurnAngle);
	}
	public double getDistToBot(String botName) {
		return getDist(myX, myY, log.get(botName).x, log.get(botName).y);
	}
	/**
	 * 18 px margin, half the width of a Robocode tank.
	 */
	public boolean isInBounds(double x, double y) {
		if(x < 18 || y < 18 || x > battleFieldWidth-18 || y > battleFieldHeight-18) {
			return false;
		}
		return true;
	}
	public double getDist(double x1, double y1, double x2, double y2) {
		return Math.sqrt((y1-y2) * (y1-y2) + (x1-x2) * (x1-x2));
	}
	/**
	 * Absolute bearing from this robot to (x, y), clockwise from north. atan2(myX - x, myY - y)
	 * points from the target toward this robot, and adding about pi flips it; a point due east,
	 * for example, gives -pi/2 + pi = pi/2.
	 */
	public double getAngle(double x, double y) {
		return Math.atan2(myX - x, myY - y) + 3.14159;
	}
	/**
	 * Wraps the angle into -pi to pi by adding or removing whole turns.
	 */
	public double normalizeAngle(double d) {
		while(d > pi) {
			d-=pi*2;
		}
		while(d < -pi) {
			d+=pi*2;
		}
		return d;
	}
	public double angleDiff(double a1, double a2) {
		return normalizeAngle(a1-a2);
	}
	/**
	 * Sends the radar to whichever edge of a 45-degree window around wideRadarTarget is farther
	 * from its current heading. Successive ticks therefore swing the radar across the target from
	 * side to side.
	 */
	public void wideRadarScan() {
		double wideRadarTargetL = wideRadarTarget - pi/8;
		double wideRadarTargetR = wideRadarTarget + pi/8;
		double wideRadarDeltaL = getScanTurn(wideRadarTargetL);
		double wideRadarDeltaR = getScanTurn(wideRadarTargetR);
		if(Math.abs(wideRadarDeltaR) > Math.abs(wideRadarDeltaL)) {
			setTurnRadarRightRadians(wideRadarDeltaR);
		}
		else {
			setTurnRadarRightRadians(wideRadarDeltaL);			
		}
	}
	void setColorsOnce(Color bodyColor, Color gunColor, Color radarColor) {
		if(!isColorSet) {
			isColorSet = true;
			setColors(bodyColor, gunColor, radarColor);
		}
	}
	/**
	 * Applies green and white only when colorMode is not already 1 and no colors have been set
	 * this round.
	 */
	void setColorsNormal() {
		if(colorMode !=1 && !isColorSet) {
			colorMode = 1;
			setColorsOnce(Color.green, Color.white, Color.white);
		}
	}
	/**
	 * Applies red and black only when colorMode is not already 2 and no colors have been set this
	 * round.
	 */
	void setColorsAttack() {
		if(colorMode !=2 && !isColorSet) {
			colorMode = 2;
			setColorsOnce(Color.red, Color.black, Color.red);
		}
	}
	/**
	 * Body turn limit of 4 + 6(8 - v)/8 degrees in radians: 10 degrees at rest and 4 at speed 8.
	 */
	double getMaxTurnRateRadians(double velocity) {
		return (4 + 6*(8 - velocity)/8)/360*pi*2;
	}
	/**
	 * Drives to the centre with gun and radar lined up with the body, slowing by 6 for each radian
	 * of turn still needed. Within 10 px it frees gun and radar to turn with the body and uses
	 * blocking turn and ahead calls, which hold up the loop while they run. It faces north, backs
	 * off in 16 small curving steps and then drives north.
	 */
	public void doVictoryDance() {
		setColorsNormal();
		setTurnGunRightRadians(getGunTurn(getHeadingRadians()));
		setTurnRadarRightRadians(getScanTurn(getHeadingRadians()));
		double goalX = battleFieldWidth/2;
		double goalY = battleFieldHeight/2;
		double dist = getDist(myX, myY, goalX, goalY);
		double angle = getAngle(goalX,goalY);
		double turn = getBotTurn(angle);
		setMaxVelocity(8 - Math.abs(turn)*6);
		setTurnRightRadians(turn);
		setAhead(dist);
		if(dist < 10) {
			setMaxVelocity(8.0);
			setMaxTurnRate(99);
			setAdjustGunForRobotTurn(false);
			setAdjustRadarForGunTurn(false);
			turnRightRadians(getBotTurn(0));
			for(int i = 0; i < 16; i++) {
				setTurnRightRadians(0.05);
				ahead(-2);
			}
			setTurnRightRadians(-0.8);
			ahead(battleFieldHeight/2 - 50);
			setMaxVelocity(1);
			ahead(100);
			setMaxVelocity(8);
		}		
	}
}
