/*
 * Works as a bag of independent nullable references: each getter returns its field and each setter
 * replaces it, with no validation, defaults or links between slots. No call order is needed, and
 * calling a setter twice keeps only the last value. With no equals or hashCode override, two
 * instances holding the same entries are still unequal under equals, because Object's identity
 * test applies.
 */
package com.norrebex.vo.framework.model.users;

/**
 * Holds a fixed set of 40 MaintenanceScheduleEntry slots, one field per name. A slot stays null until
 * its setter runs, so readers must expect null from any getter. Adding a slot takes a field, a
 * getter, a setter and a toString entry, all kept in step by hand.
 */
public class MaintenanceScheduleSlots {
	/**
	 * Fields are declared in string order of their names, so M10000 comes before M100000.
	 * Accessors and toString use numeric order instead. Declaration order has no effect on how a
	 * slot is read or written.
	 */
	private MaintenanceScheduleEntry M10000;
	private MaintenanceScheduleEntry M100000;
	private MaintenanceScheduleEntry M105000;
	private MaintenanceScheduleEntry M110000;
	private MaintenanceScheduleEntry M120000;
	private MaintenanceScheduleEntry M130000;
	private MaintenanceScheduleEntry M135000;
	private MaintenanceScheduleEntry M140000;
	/**
	 * M15000 comes after M140000 because, comparing "M14" with "M15", 4 precedes 5, so the smaller
	 * number sorts later.
	 */
	private MaintenanceScheduleEntry M15000;
	private MaintenanceScheduleEntry M150000;
	private MaintenanceScheduleEntry M160000;
	private MaintenanceScheduleEntry M165000;
	private MaintenanceScheduleEntry M170000;
	private MaintenanceScheduleEntry M180000;
	private MaintenanceScheduleEntry M190000;
	private MaintenanceScheduleEntry M195000;
	/**
	 * In the same way M20000 follows M195000, since "M19" sorts before "M20".
	 */
	private MaintenanceScheduleEntry M20000;
	private MaintenanceScheduleEntry M200000;
	private MaintenanceScheduleEntry M210000;
	private MaintenanceScheduleEntry M220000;
	private MaintenanceScheduleEntry M225000;
	private MaintenanceScheduleEntry M230000;
	private MaintenanceScheduleEntry M240000;
	private MaintenanceScheduleEntry M250000;
	private MaintenanceScheduleEntry M255000;
	private MaintenanceScheduleEntry M260000;
	private MaintenanceScheduleEntry M270000;
	private MaintenanceScheduleEntry M280000;
	private MaintenanceScheduleEntry M285000;
	private MaintenanceScheduleEntry M290000;
	/**
	 * No M25000 lies between M20000 and M30000, so that name has no field, getter or setter; the
	 * same holds for 35000, 55000, 65000, 85000 and 95000.
	 */
	private MaintenanceScheduleEntry M30000;
	private MaintenanceScheduleEntry M300000;
	/**
	 * M40000 appears only after M300000 because "M3" sorts before "M4".
	 */
	private MaintenanceScheduleEntry M40000;
	private MaintenanceScheduleEntry M45000;
	private MaintenanceScheduleEntry M50000;
	private MaintenanceScheduleEntry M60000;
	private MaintenanceScheduleEntry M70000;
	private MaintenanceScheduleEntry M75000;
	private MaintenanceScheduleEntry M80000;
	/**
	 * Declared last, yet M90000 is numerically below every six-digit slot, such as M100000.
	 */
	private MaintenanceScheduleEntry M90000;

	/**
	 * Under JavaBeans naming, getM10000 and setM10000 give the property m10000 with a lower-case
	 * m, unlike the field's capital M. The same holds for every slot, so any name-based binding
	 * sees the lower-case names.
	 */
	public MaintenanceScheduleEntry getM10000() {
		// Returns the field directly and creates nothing on demand, so a read before any setter
		// gives null rather than an empty entry, and the caller receives the same object the
		// setter stored.
		return M10000;
	}

	/**
	 * Setters store the given reference without copying it. Later changes to the passed
	 * MaintenanceScheduleEntry therefore show up here, and passing null empties the slot.
	 */
	public void setM10000(MaintenanceScheduleEntry M10000) {
		// The this. prefix is needed because the parameter shares the field's name; without it the
		// parameter would be assigned to itself and the field would stay unchanged.
		this.M10000 = M10000;
	}

	public MaintenanceScheduleEntry getM15000() {
		return M15000;
	}

	public void setM15000(MaintenanceScheduleEntry M15000) {
		this.M15000 = M15000;
	}

	public MaintenanceScheduleEntry getM20000() {
		return M20000;
	}

	public void setM20000(MaintenanceScheduleEntry M20000) {
		this.M20000 = M20000;
	}

	public MaintenanceScheduleEntry getM30000() {
		return M30000;
	}

	public void setM30000(MaintenanceScheduleEntry M30000) {
		this.M30000 = M30000;
	}

	public MaintenanceScheduleEntry getM40000() {
		return M40000;
	}

	public void setM40000(MaintenanceScheduleEntry M40000) {
		this.M40000 = M40000;
	}

	/**
	 * The 40 names are every multiple of 10000 from 10000 to 300000, thirty in all, plus ten more
	 * at 15000 + 30000k for k from 0 to 9: M15000, M45000, M75000 and so on up to M285000.
	 */
	public MaintenanceScheduleEntry getM45000() {
		return M45000;
	}

	public void setM45000(MaintenanceScheduleEntry M45000) {
		this.M45000 = M45000;
	}

	public MaintenanceScheduleEntry getM50000() {
		return M50000;
	}

	public void setM50000(MaintenanceScheduleEntry M50000) {
		// Writes only M50000; neighbouring slots such as M45000 and M60000 keep their values,
		// since no setter reads or clears another field.
		this.M50000 = M50000;
	}

	public MaintenanceScheduleEntry getM60000() {
		// The returned entry can be changed, so getM60000().setLabor_units(...) changes the entry
		// held here; while the slot is unset the same chain throws NullPointerException because
		// the getter gives null.
		return M60000;
	}

	public void setM60000(MaintenanceScheduleEntry M60000) {
		this.M60000 = M60000;
	}

	public MaintenanceScheduleEntry getM70000() {
		return M70000;
	}

	public void setM70000(MaintenanceScheduleEntry M70000) {
		this.M70000 = M70000;
	}

	public MaintenanceScheduleEntry getM75000() {
		return M75000;
	}

	public void setM75000(MaintenanceScheduleEntry M75000) {
		this.M75000 = M75000;
	}

	public MaintenanceScheduleEntry getM80000() {
		return M80000;
	}

	/**
	 * Two slots may hold one entry object: after setM80000(e) and setM90000(e), a change to e
	 * shows in both, and toString prints it twice.
	 */
	public void setM80000(MaintenanceScheduleEntry M80000) {
		this.M80000 = M80000;
	}

	public MaintenanceScheduleEntry getM90000() {
		return M90000;
	}

	public void setM90000(MaintenanceScheduleEntry M90000) {
		this.M90000 = M90000;
	}

	public MaintenanceScheduleEntry getM100000() {
		return M100000;
	}

	public void setM100000(MaintenanceScheduleEntry M100000) {
		this.M100000 = M100000;
	}

	public MaintenanceScheduleEntry getM105000() {
		// All 40 fields share one type, so the compiler would not notice a getter that returned a
		// neighbouring field, such as M100000 here; each pair must name its own field.
		return M105000;
	}

	public void setM105000(MaintenanceScheduleEntry M105000) {
		this.M105000 = M105000;
	}

	public MaintenanceScheduleEntry getM110000() {
		return M110000;
	}

	public void setM110000(MaintenanceScheduleEntry M110000) {
		this.M110000 = M110000;
	}

	public MaintenanceScheduleEntry getM120000() {
		return M120000;
	}

	public void setM120000(MaintenanceScheduleEntry M120000) {
		this.M120000 = M120000;
	}

	public MaintenanceScheduleEntry getM130000() {
		return M130000;
	}

	public void setM130000(MaintenanceScheduleEntry M130000) {
		this.M130000 = M130000;
	}

	/**
	 * M135000 is one of the ten off-step slots, so a loop stepping by 10000 would skip it.
	 */
	public MaintenanceScheduleEntry getM135000() {
		return M135000;
	}

	public void setM135000(MaintenanceScheduleEntry M135000) {
		this.M135000 = M135000;
	}

	public MaintenanceScheduleEntry getM140000() {
		return M140000;
	}

	public void setM140000(MaintenanceScheduleEntry M140000) {
		this.M140000 = M140000;
	}

	public MaintenanceScheduleEntry getM150000() {
		return M150000;
	}

	public void setM150000(MaintenanceScheduleEntry M150000) {
		this.M150000 = M150000;
	}

	public MaintenanceScheduleEntry getM160000() {
		return M160000;
	}

	public void setM160000(MaintenanceScheduleEntry M160000) {
		this.M160000 = M160000;
	}

	public MaintenanceScheduleEntry getM165000() {
		return M165000;
	}

	public void setM165000(MaintenanceScheduleEntry M165000) {
		this.M165000 = M165000;
	}

	public MaintenanceScheduleEntry getM170000() {
		return M170000;
	}

	public void setM170000(MaintenanceScheduleEntry M170000) {
		this.M170000 = M170000;
	}

	public MaintenanceScheduleEntry getM180000() {
		return M180000;
	}

	/**
	 * No method clears every slot at once; a reset means calling all 40 setters with null or
	 * making a new instance, whose slots all start null.
	 */
	public void setM180000(MaintenanceScheduleEntry M180000) {
		this.M180000 = M180000;
	}

	public MaintenanceScheduleEntry getM190000() {
		return M190000;
	}

	public void setM190000(MaintenanceScheduleEntry M190000) {
		this.M190000 = M190000;
	}

	public MaintenanceScheduleEntry getM195000() {
		return M195000;
	}

	public void setM195000(MaintenanceScheduleEntry M195000) {
		this.M195000 = M195000;
	}

	public MaintenanceScheduleEntry getM200000() {
		return M200000;
	}

	public void setM200000(MaintenanceScheduleEntry M200000) {
		this.M200000 = M200000;
	}

	public MaintenanceScheduleEntry getM210000() {
		return M210000;
	}

	public void setM210000(MaintenanceScheduleEntry M210000) {
		this.M210000 = M210000;
	}

	public MaintenanceScheduleEntry getM220000() {
		return M220000;
	}

	public void setM220000(MaintenanceScheduleEntry M220000) {
		this.M220000 = M220000;
	}

	public MaintenanceScheduleEntry getM225000() {
		return M225000;
	}

	public void setM225000(MaintenanceScheduleEntry M225000) {
		this.M225000 = M225000;
	}

	public MaintenanceScheduleEntry getM230000() {
		return M230000;
	}

	public void setM230000(MaintenanceScheduleEntry M230000) {
		this.M230000 = M230000;
	}

	public MaintenanceScheduleEntry getM240000() {
		return M240000;
	}

	public void setM240000(MaintenanceScheduleEntry M240000) {
		this.M240000 = M240000;
	}

	public MaintenanceScheduleEntry getM250000() {
		return M250000;
	}

	public void setM250000(MaintenanceScheduleEntry M250000) {
		this.M250000 = M250000;
	}

	/**
	 * A null result here does not tell an unset slot from one set to null; both read the same.
	 */
	public MaintenanceScheduleEntry getM255000() {
		return M255000;
	}

	public void setM255000(MaintenanceScheduleEntry M255000) {
		this.M255000 = M255000;
	}

	public MaintenanceScheduleEntry getM260000() {
		return M260000;
	}

	public void setM260000(MaintenanceScheduleEntry M260000) {
		this.M260000 = M260000;
	}

	public MaintenanceScheduleEntry getM270000() {
		return M270000;
	}

	public void setM270000(MaintenanceScheduleEntry M270000) {
		this.M270000 = M270000;
	}

	public MaintenanceScheduleEntry getM280000() {
		return M280000;
	}

	public void setM280000(MaintenanceScheduleEntry M280000) {
		this.M280000 = M280000;
	}

	public MaintenanceScheduleEntry getM285000() {
		return M285000;
	}

	public void setM285000(MaintenanceScheduleEntry M285000) {
		this.M285000 = M285000;
	}

	public MaintenanceScheduleEntry getM290000() {
		return M290000;
	}

	public void setM290000(MaintenanceScheduleEntry M290000) {
		this.M290000 = M290000;
	}

	/**
	 * M300000 is the highest slot, so names above it, such as M310000, have no field.
	 */
	public MaintenanceScheduleEntry getM300000() {
		return M300000;
	}

	public void setM300000(MaintenanceScheduleEntry M300000) {
		this.M300000 = M300000;
	}

	/**
	 * Joins all 40 slots into one string in numeric order. An unset slot shows as "null" and a set
	 * one appears through MaintenanceScheduleEntry.toString.
	 */
	@Override
	public String toString() {
		// The labels are typed by hand, so renaming a field leaves its old label until the text is
		// edited. With nothing set, the result begins "MaintenanceScheduleSlots [M10000 = null,
		// M15000 = null" and continues the same way for all 40 slots.
		return "MaintenanceScheduleSlots [M10000 = " + M10000 + ", M15000 = " + M15000 + ", M20000 = " + M20000 + ", M30000 = " + M30000 + ", M40000 = " + M40000
				+ ", M45000 = " + M45000 + ", M50000 = " + M50000 + ", M60000 = " + M60000 + ", M70000 = " + M70000 + ", M75000 = " + M75000 + ", M80000 = " + M80000 + ", M90000 = "
				+ M90000 + ", M100000 = " + M100000 + ", M105000 = " + M105000 + ", M110000 = " + M110000 + ", M120000 = " + M120000 + ", M130000 = " + M130000
				+ ", M135000 = " + M135000 + ", M140000 = " + M140000 + ", M150000 = " + M150000 + ", M160000 = " + M160000 + ", M165000 = " + M165000
				+ ", M170000 = " + M170000 + ", M180000 = " + M180000 + ", M190000 = " + M190000 + ", M195000 = " + M195000 + ",  M200000 = " + M200000
				+ ", M210000 = " + M210000 + ", M220000 = " + M220000 + ", M225000 = " + M225000 + ", M230000 = " + M230000 + ", M240000 = " + M240000
				+ ", M250000 = " + M250000 + ", M255000 = " + M255000 + ", M260000 = " + M260000 + ", M270000 = " + M270000 + ", M280000 = " + M280000
				+ ", M285000 = " + M285000 + ", M290000 = " + M290000 + ", M300000 = " + M300000 + "  ]";
	}

}
