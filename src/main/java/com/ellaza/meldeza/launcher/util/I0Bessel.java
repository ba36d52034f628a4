/*
 * Approximates the modified Bessel function of the first kind, order zero, using three tables of
 * piecewise polynomial coefficients. value takes the magnitude of the argument and chooses a table
 * by its size. It then picks a segment from the integer part of a transformed variable and
 * evaluates that segment with Horner's rule. For the largest arguments the polynomial is scaled by
 * a square root and an exponential.
 */
package com.ellaza.meldeza.launcher.util;

/**
 * 贝塞尔函数
 */
public class I0Bessel {
    /**
     * Five segments of 13 coefficients, highest power first, used below 8.5. Segment k covers
     * (|x|/4)^2 in [k, k+1).
     */
    private static final double[] smallArgCoefficients = {
            8.524682068201687E-11d, 2.5966600546497407E-9d, 7.968999456864018E-8d, 1.990671040966775E-6d, 4.0312469446528E-5d, 0.0006449987160622426d, 0.007901234576193059d,
            0.07111111110920705d, 0.4444444444447249d, 1.7777777777777533d, 4.000000000000001d, 4.0d, 1.0d,
            1.1520919130377196E-10d, 2.2287613013610985E-9d, 8.190395193069459E-8d, 1.9821560631611546E-6d, 4.033546194091013E-5d, 0.0006449533097443221d, 0.007901301261146751d,
            0.07111103816087556d, 0.444444503190627d, 1.777777743914645d, 4.000000013233794d, 3.9999999968569013d, 1.0000000003426703d,
            1.547687078051524E-10d, 1.2685004214732975E-9d, 9.277686185111423E-8d, 1.9063070109379044E-6d, 4.069800438991794E-5d, 0.0006437044724429807d, 0.007904474945844498d,
            0.07110505241174936d, 0.44445280640924756d, 1.777769493443211d, 4.000005580882401d, 3.9999977081165743d, 1.000000433394932d,
            2.0675200625006794E-10d, -6.168955470512568E-10d, 1.243676591540157E-7d, 1.5830429403520612E-6d, 4.2947227560776585E-5d, 0.0006324986166507344d, 0.007945447284095393d,
            0.07099432778566186d, 0.44467219586283d, 1.7774588182255375d, 4.000303898625272d, 3.9998233869142057d, 1.0000472932961288d,
            2.747568479498271E-10d, -3.899147207652133E-9d, 1.973017048397605E-7d, 5.965153156196767E-7d, 5.199297147474899E-5d, 0.0005732733867543377d, 0.008229314383653041d,
            0.06999093485872804d, 0.44726764292723986d, 1.7726685170014087d, 4.00629078637127d, 3.9952750700487845d, 1.001635434665418d };

    /**
     * Five segments of 14 coefficients, highest power first. Segment k is chosen when the integer
     * part of |x| is 8 + k and is evaluated in the fractional part.
     */
    private static final double[] midArgCoefficients = {
            6.785236714494553E-8d, 4.6266061382821827E-7d, 6.970313581235407E-6d, 7.663766346295323E-5d, 0.0007911351522261269d, 0.007340120473110381d, 0.060677114958668836d, 0.43994941411651567d, 2.742001709766175d, 14.28966192174086d, 59.82060964032071d, 188.7899868119915d, 399.8731367825601d, 427.5641157218048d,
            1.8042097874891098E-7d, 1.2277164312044637E-6d, 1.8484393221474274E-5d, 0.0002029399590009131d, 0.0020918539850246208d, 0.01937531565403395d, 0.15985869016767185d, 1.1565260527420642d, 7.189634122420607d, 37.35477381194748d, 155.8099316426627d, 489.5211371158541d, 1030.9147225169565d, 1093.5883545113747d,
            4.801730561318749E-7d, 3.26131784391238E-6d, 4.907313750816616E-5d, 0.0005380650667648759d, 0.005538791829105187d, 0.05122371748878655d, 0.42190298621367917d, 3.0463625987357354d, 18.895299447327734d, 97.91518902945546d, 407.13940115493494d, 1274.3088990480583d, 2670.9883037012546d, 2815.7166284662544d,
            1.2789926338424624E-6d, 8.671826306760492E-6d, 0.0001304150882129993d, 0.0014282247373727478d, 0.014684070635768789d, 0.13561403190404187d, 1.1152592585977394d, 8.038708855946538d, 49.76131889589548d, 257.2684232313529d, 1066.8543146269567d, 3328.3874581009636d, 6948.858659812164d, 7288.489339821248d,
            3.409350368197033E-6d, 2.3079025203103375E-5d, 0.00034691373283901833d, 0.0037949949772229084d, 0.038974209677945605d, 0.35949483804148785d, 2.952287889353953d, 21.246564609514287d, 131.28727387146174d, 677.3810709329667d, 2802.3724744545048d, 8718.573142079826d, 18141.348781638833d, 18948.925349296307d };

    /**
     * Five segments of 9 coefficients, highest power first, selected by the integer part of 60/|x|
     * for |x| of 12.5 and above.
     */
    private static final double[] largeArgCoefficients = {
            2.5568678676452704E-15d, 3.039395379230592E-14d, 6.334375199109483E-13d, 1.504129801183301E-11d, 4.4569436918556543E-10d, 1.746393051427168E-8d, 1.0059224011079853E-6d, 0.00010729838945088577d, 0.05150322693642528d,
            5.252796399171156E-15d, 7.202118481421006E-15d, 7.25614212299048E-13d, 1.4823121466731044E-11d, 4.4602670450376247E-10d, 1.746360006178868E-8d, 1.0059226091322347E-6d, 0.00010729838937545111d, 0.0515032269364373d,
            1.336591735935807E-14d, -1.2932643065888545E-13d, 1.7450199447905602E-12d, 1.041905120905698E-11d, 4.580478819805983E-10d, 1.744240545007355E-8d, 1.0059461453281293E-6d, 0.00010729837434500161d, 0.051503226940658446d,
            5.3771611477352306E-14d, -1.139619300641373E-12d, 1.2858641335221653E-11d, -5.980208600457006E-11d, 7.366689430592951E-10d, 1.6731837150730355E-8d, 1.0070831435812128E-6d, 0.00010729733111203705d, 0.051503227360726295d,
            3.781949208485893E-14d, -4.860049688858804E-13d, 1.6898350504817224E-12d, 4.588462432752426E-11d, 1.2521615963377513E-10d, 1.895965843775473E-8d, 1.0020716710561354E-6d, 0.00010730371198569276d, 0.05150322383300231d };

    /**
     * Computes the modified Bessel function of the first kind of order zero.
     *
     * @param x the argument for which the function value is computed
     * @return The function value
     */
    public static double value(double x) {
        double rz, z, t;
        double res;
        double d;
        int b;

        // The function is even, so value(-x) equals value(x). A NaN argument fails both range
        // tests and reaches the last branch. There (int) NaN is 0 and every later product stays
        // NaN, so NaN is returned.
        z = Math.abs(x);

        if (z < 8.5) {
            t = z * z * 0.0625d; // (z/4)^2
            // The cast binds before the multiplication, giving segment number times 13. z < 8.5
            // keeps t below 72.25 / 16 = 4.515625, so the segment is 0 to 4 and the 13 reads stay
            // inside 65 entries; e.g. x = 6 gives t = 2.25 and b = 26.
            b = (int) t * 13;
            // Horner's rule for a degree-12 polynomial in t. b++ walks the segment in order, and
            // the last entry is the constant term, so x = 0 gives t = 0 and returns 1.0.
            res = ((((((((((((smallArgCoefficients[b++] * t + smallArgCoefficients[b++]) * t + smallArgCoefficients[b++]) * t + smallArgCoefficients[b++]) * t + smallArgCoefficients[b++]) * t +
                    smallArgCoefficients[b++]) * t + smallArgCoefficients[b++]) * t + smallArgCoefficients[b++]) * t + smallArgCoefficients[b++]) * t + smallArgCoefficients[b++]) * t +
                    smallArgCoefficients[b++]) * t + smallArgCoefficients[b++]) * t + smallArgCoefficients[b++]);

        } else if (z < 12.5) {
            t = z;
            // Here 8.5 <= z < 12.5, so the integer part is 8 to 12, and subtracting it leaves t in
            // [0, 1). Example: z = 10.25 gives t = 0.25 and offset (10 - 8) * 14 = 28.
            b = (int) t;
            t = t - b;
            b = (b - 8) * 14;
            res = (((((((((((((midArgCoefficients[b++] * t + midArgCoefficients[b++]) * t + midArgCoefficients[b++]) * t + midArgCoefficients[b++]) * t + midArgCoefficients[b++]) * t +
                    midArgCoefficients[b++]) * t + midArgCoefficients[b++]) * t + midArgCoefficients[b++]) * t + midArgCoefficients[b++]) * t + midArgCoefficients[b++]) * t +
                    midArgCoefficients[b++]) * t + midArgCoefficients[b++]) * t + midArgCoefficients[b++]) * t + midArgCoefficients[b++]);

        } else {
            // For z >= 12.5, t = 60 / z lies in (0, 4.8], so (int) t * 9 selects segment 0 to 4.
            // For example, z = 20 gives t = 3 and b = 27, and z = 12.5 gives t = 4.8 and b = 36.
            t = 60.0 / z;
            b = (int) t * 9;
            d = ((((((((largeArgCoefficients[b++] * t + largeArgCoefficients[b++]) * t + largeArgCoefficients[b++]) * t + largeArgCoefficients[b++]) * t + largeArgCoefficients[b++]) * t +
                    largeArgCoefficients[b++]) * t + largeArgCoefficients[b++]) * t + largeArgCoefficients[b++]) * t + largeArgCoefficients[b++]);

            rz = Math.sqrt(t);
            // Math.exp returns Infinity once z passes about 709.78, so the result is Infinity
            // there.
            res = (d * rz) * Math.exp(z);
        }

        return res;
    }
}
