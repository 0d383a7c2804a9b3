package so.i18n.locale.resources;

/**
 * Collation rule for Kazakh.
 */
public class CollationData_kk extends AbstractListResourceBundle {

    @Override
    protected final Object[][] getContents() {
        // Each Kazakh letter follows the Russian letter it comes after in the Kazakh alphabet:
        // a < ә, г < ғ, к < қ, н < ң, о < ө, у < ұ < ү, х < һ, ы < і; "," puts the capital
        // after its small form.
        return new Object[][]{{"Rule",
                "& \u0410 < \u04d9 , \u04d8 & \u0413 < \u0493 , \u0492 & \u041a < \u049b , \u049a & \u041d < \u04a3 , \u04a2 & \u041e < \u04e9 , \u04e8 & \u0423 < \u04b1 , \u04b0 < \u04af , \u04ae & \u0425 < \u04bb , \u04ba & \u042b < \u0456 , \u0406 "}};
    }

}
