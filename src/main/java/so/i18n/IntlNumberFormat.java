package so.i18n;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The digit and grouping settings here are held only in these fields; subclasses must copy them
 * into the inner NumberFormat they build.
 */
public abstract class IntlNumberFormat extends IntlFormat {
	private static final long serialVersionUID = -2764017213840906201L;
	private boolean groupingUsed = true;
	private int     maximumIntegerDigits = 40;
	private int     minimumIntegerDigits = 1;
	/**
	 * Defaults: at least one integer digit, at most 3 fraction digits, with grouping, so 1234.5678
	 * gives "1,234.568" in an English locale.
	 */
	private int     maximumFractionDigits = 3;
	private int     minimumFractionDigits = 0;

	public IntlNumberFormat(String base, String pattern){
		super(base, pattern);
	}

	@Override
	protected String getPattern(){
		return getKey();
	}

	/**
	 * Returns true if grouping is used in this format.
	 *
	 * @see #setGroupingUsed
	 */
	public boolean isGroupingUsed() {
		return groupingUsed;
	}

	/**
	 * Sets whether or not grouping will be used in this format.
	 *
	 * @see #isGroupingUsed
	 */
	public void setGroupingUsed(boolean newValue) {
		groupingUsed = newValue;
	}

	/**
	 * Returns the maximum number of digits allowed in the integer portion of a
	 * number. maximumIntegerDigits must be greater than or equal to
	 * minimumIntegerDigits.
	 *
	 * @see #setMaximumIntegerDigits
	 */
	public int getMaximumIntegerDigits() {
		return maximumIntegerDigits;
	}

	/**
	 * Sets the maximum number of digits allowed in the integer portion of a
	 * number. maximumIntegerDigits must be greater than or equal to
	 * minimumIntegerDigits. If the new value for maximumIntegerDigits is less
	 * than the current value of minimumIntegerDigits then minimumIntegerDigits
	 * will also be set to the new value. The behavior is the same when a new
	 * value less than zero is specified -- the value is set to zero and so is
	 * the value of minimumIntegerDigits.
	 *
	 * @see #getMaximumIntegerDigits
	 */
	public void setMaximumIntegerDigits(int newValue) {
		// Negative values become 0, and the minimum is lowered to keep min <= max; setting max to
		// 2 with min at 5 leaves both at 2.
		maximumIntegerDigits = Math.max(0,newValue);
		if (minimumIntegerDigits > maximumIntegerDigits)
			minimumIntegerDigits = maximumIntegerDigits;
	}

	/**
	 * Returns the minimum number of digits allowed in the integer portion of a
	 * number. minimumIntegerDigits must be less than or equal to
	 * maximumIntegerDigits.
	 *
	 * @see #setMinimumIntegerDigits
	 */
	public int getMinimumIntegerDigits() {
		return minimumIntegerDigits;
	}

	/**
	 * Sets the minimum number of digits allowed in the integer portion of a
	 * number. minimumIntegerDigits must be less than or equal to
	 * maximumIntegerDigits. If the new value for minimumIntegerDigits exceeds
	 * the current value of maximumIntegerDigits then maximumIntegerDigits will
	 * also be set to the new value.
	 *
	 * @param newValue
	 *            the minimum number of integer digits to be shown; if less than
	 *            zero, then zero is used.
	 * @see #getMinimumIntegerDigits
	 */
	public void setMinimumIntegerDigits(int newValue) {
		// Raising the minimum past the maximum raises the maximum too; min 5 with max 3 leaves
		// both at 5.
		minimumIntegerDigits = Math.max(0,newValue);
		if (minimumIntegerDigits > maximumIntegerDigits)
			maximumIntegerDigits = minimumIntegerDigits;
	}

	/**
	 * Returns the maximum number of digits allowed in the fraction portion of a
	 * number. maximumFractionDigits must be greater than or equal to
	 * minimumFractionDigits.
	 *
	 * @see #setMaximumFractionDigits
	 */
	public int getMaximumFractionDigits() {
		return maximumFractionDigits;
	}

	/**
	 * Sets the maximum number of digits allowed in the fraction portion of a
	 * number. maximumFractionDigits must be greater than or equal to
	 * minimumFractionDigits. If the new value for maximumFractionDigits is less
	 * than the current value of minimumFractionDigits then minimumFractionDigits
	 * will also be set to the new value. The behavior is the same when a new
	 * value less than zero is specified -- the value is set to zero and so is
	 * the value of minimumFractionDigits.
	 *
	 * @see #getMaximumFractionDigits
	 */
	public void setMaximumFractionDigits(int newValue) {
		maximumFractionDigits = Math.max(0,newValue);
		if (maximumFractionDigits < minimumFractionDigits)
			minimumFractionDigits = maximumFractionDigits;
	}

	/**
	 * Returns the minimum number of digits allowed in the fraction portion of a
	 * number. minimumFractionDigits must be less than or equal to
	 * maximumFractionDigits.
	 *
	 * @see #setMinimumFractionDigits
	 */
	public int getMinimumFractionDigits() {
		return minimumFractionDigits;
	}

	/**
	 * Sets the minimum number of digits allowed in the fraction portion of a
	 * number. minimumFractionDigits must be less than or equal to
	 * maximumFractionDigits. If the new value for minimumFractionDigits exceeds
	 * the current value of maximumFractionDigits then maximumFractionDigits will
	 * also be set to the new value.
	 *
	 * @param newValue
	 *            the minimum number of fraction digits to be shown; if less
	 *            than zero, then zero is used.
	 * @see #getMinimumFractionDigits
	 */
	public void setMinimumFractionDigits(int newValue) {
		minimumFractionDigits = Math.max(0,newValue);
		if (maximumFractionDigits < minimumFractionDigits)
			maximumFractionDigits = minimumFractionDigits;
	}

	public static IntlNumberFormat getInstance() {
		return getInstance(null, NumberType.NUMBERSTYLE);
	}

	public static IntlNumberFormat getInstance(Locale inLocale) {
		return getInstance(inLocale, NumberType.NUMBERSTYLE);
	}

	public static IntlNumberFormat getNumberInstance() {
		return getInstance(null, NumberType.NUMBERSTYLE);
	}

	public static IntlNumberFormat getNumberInstance(Locale inLocale) {
		return getInstance(inLocale, NumberType.NUMBERSTYLE);
	}

	public static IntlNumberFormat getCurrencyInstance() {
		return getInstance(null, NumberType.CURRENCYSTYLE);
	}

	public static IntlNumberFormat getCurrencyInstance(Locale inLocale) {
		return getInstance(inLocale, NumberType.CURRENCYSTYLE);
	}

	public static IntlNumberFormat getPercentInstance() {
		return getInstance(null, NumberType.PERCENTSTYLE);
	}

	public static IntlNumberFormat getPercentInstance(Locale inLocale) {
		return getInstance(inLocale, NumberType.PERCENTSTYLE);
	}

	/**
	 * A null locale leaves the IntlDecimalFormat's locale unset.
	 */
	private static IntlNumberFormat getInstance(Locale desiredLocale, NumberType choice){
		IntlDecimalFormat intl=new IntlDecimalFormat(choice);
		if(desiredLocale!=null)
			intl.setLocale(desiredLocale);
		return intl;
	}

	/**
	 * Casting to NumberFormat assumes getInnerFormat returns one.
	 */
	public String format(double number) {
		NumberFormat format=(NumberFormat)getInnerFormat();
		return format.format(number);
	}

	public String format(long number) {
		NumberFormat format=(NumberFormat)getInnerFormat();
		return format.format(number);
	}

	public IntlObj intlFormat(double number) {
		return intlFormat(Double.valueOf(number));
	}

	public IntlObj intlFormat(long number) {
		return intlFormat(Long.valueOf(number));
	}

	/**
	 * The int codes 0 to 3 match the NumberFormat style order; getInstance(int) returns null for
	 * any other code.
	 */
	enum NumberType{
		NUMBERSTYLE(0),
		CURRENCYSTYLE(1),
		PERCENTSTYLE(2),
		SCIENTIFICSTYLE(3);

		private final int type;

		private NumberType(int t){
			type=t;
		}

		public int getType(){
			return type;
		}

		public static NumberType getInstance(int choice){
			switch(choice){
				case 0:return NUMBERSTYLE;
				case 1:return CURRENCYSTYLE;
				case 2:return PERCENTSTYLE;
				case 3:return SCIENTIFICSTYLE;
				default: return null;
			}
		}
	}

}
