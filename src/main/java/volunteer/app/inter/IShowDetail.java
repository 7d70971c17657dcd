/*
 * Callback that receives a detail string to display.
 */
package volunteer.app.inter;

public interface IShowDetail {
	public void showDetail(String detail);
}
