/*
 * Package-private callback for the outcome of a points update, with the result text passed in
 * either case.
 */
package done.otnqp.bdicfe27143.bed360.offer.ifp;

interface UpDatePoints {
	public void upDatePointsSuccess(String result);
	public void upDatePointsDefeate(String result);
}
