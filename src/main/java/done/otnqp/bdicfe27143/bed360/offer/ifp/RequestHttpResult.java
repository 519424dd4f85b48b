/*
 * Callback for the outcome of an HTTP request; both methods receive the response text as a string.
 */
package done.otnqp.bdicfe27143.bed360.offer.ifp;

public interface RequestHttpResult {
	public void sucess(String json);

	public void defeate(String json);

}
