package zensaFen;

/**
 * One row of a major's top colleges: the college's name and level.
 */
public class TopUniversity {
	private String collegeName;
	private String collegeLevel;

	public TopUniversity(String collegeName, String collegeLevel) {
		this.collegeName = collegeName;
		this.collegeLevel = collegeLevel;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public String getCollegeLevel() {
		return collegeLevel;
	}
}
