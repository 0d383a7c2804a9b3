package so.i18n.locale.resources;

/**
 * Arabic (Jordan) format data, with the name of the fifth month replaced.
 */
public class FormatData_ar_JO extends AbstractProxyResource {
        
    public FormatData_ar_JO() {
        // This uses the full-name constructor, so the class loaded is
        // sun.text.resources.ar.FormatData_ar_JO, or the same name without "ar." under the old
        // API.
        super(Type.TEXT, "ar", "FormatData_ar_JO");
    }

    /**
     * Overrides <code>ListResourceBundle</code>.
     */
    @Override
    protected final Object[][] getContents() {
        // If reflection fails this is null, and reading contents.length below then throws a
        // NullPointerException.
        Object[][] contents = super.getContents();

        // Copy the data, patching the month names
        Object[][] rval = new Object[contents.length][];

        for (int i = 0; i < contents.length; i++) {
            Object[] content = contents[i];
            if ("MonthNames".equals(content[0])) {

                rval[i] = new Object[2];
                rval[i][0] = content[0];

                Object[] s = (Object[]) content[1];
                // The array is cloned so the patch does not change the month array held by the
                // wrapped bundle.
                s = s.clone();

                // May
                s[4] = "أيار";
                rval[i][1] = s;

            } else {
                // Other entries are shared with the wrapped bundle rather than copied.
                rval[i] = content;
            }
        }
        return rval;
    }
}
