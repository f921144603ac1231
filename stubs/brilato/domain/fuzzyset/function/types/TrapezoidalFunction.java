package brilato.domain.fuzzyset.function.types;

/**
 * Stand-in for the platform's bundle brilato.domain: the trapezoidal membership function with
 * points a &lt;= b &lt;= c &lt;= d.
 */
public record TrapezoidalFunction(double a, double b, double c, double d) {

	/**
	 * A function with all its points at 0.
	 */
	public TrapezoidalFunction() {
		this(0, 0, 0, 0);
	}

	/**
	 * The centroid of the trapezoid's area; a degenerate one gives its point.
	 */
	public double centroid() {
		double base = d + c - a - b;
		if (base == 0) {
			return a;
		}
		return (d * d + c * c + c * d - a * a - b * b - a * b) / (3 * base);
	}
}
