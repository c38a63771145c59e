package wiki;

/**
 * One record of one opponent at one tick, as RobotLog keeps it. A tick with no record reads as a
 * new RobotModel, every field 0.
 */
public class RobotModel {
	/**
	 * Field position in px, from the log robot's own position plus the scan's distance.
	 */
	double x;
	double y;
	double angle;		// heading, radians
	double v;		// velocity
	double life;		// energy
	double shot;		// energy spent on a bullet since the previous record (0.1 to 3.0), else 0
	double recharge;	// energy gained since the previous record, else 0
	int time;		// tick of the record
}
