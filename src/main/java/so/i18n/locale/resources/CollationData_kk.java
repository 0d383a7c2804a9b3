package so.i18n.locale.resources;

/**
 * Collation rule for Kazakh.
 */
public class CollationData_kk extends AbstractListResourceBundle {

    /**
     * After & Z each pair is small form then capital. A new letter goes between neighbours with <
     * and its capital after a comma, or the order shifts.
     */
    @Override
    protected final Object[][] getContents() {
        // The base rules hold no Cyrillic, so the whole Kazakh alphabet follows the Latin letters:
        // "<" is a primary difference and "," puts the capital after its small form.
        return new Object[][]{{"Rule",
                "& Z < \u0430 , \u0410 < \u04d9 , \u04d8 < \u0431 , \u0411 < \u0432 , \u0412 < \u0433 , \u0413 < \u0493 , \u0492 < \u0434 , \u0414 < \u0435 , \u0415 < \u0451 , \u0401 < \u0436 , \u0416 < \u0437 , \u0417 < \u0438 , \u0418 < \u0439 , \u0419 < \u043a , \u041a < \u049b , \u049a < \u043b , \u041b < \u043c , \u041c < \u043d , \u041d < \u04a3 , \u04a2 < \u043e , \u041e < \u04e9 , \u04e8 < \u043f , \u041f < \u0440 , \u0420 < \u0441 , \u0421 < \u0442 , \u0422 < \u0443 , \u0423 < \u04b1 , \u04b0 < \u04af , \u04ae < \u0444 , \u0424 < \u0445 , \u0425 < \u04bb , \u04ba < \u0446 , \u0426 < \u0447 , \u0427 < \u0448 , \u0428 < \u0449 , \u0429 < \u044a , \u042a < \u044b , \u042b < \u0456 , \u0406 < \u044c , \u042c < \u044d , \u042d < \u044e , \u042e < \u044f , \u042f "}};
    }

}
