/*
 * A mutable pair of double coordinates, used for map pixel positions.
 */
package fr.solrivo.smartguide.data.GPS;

public class PointD {
    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
