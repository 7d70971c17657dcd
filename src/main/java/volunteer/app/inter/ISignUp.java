/*
 * Callback that receives the raw result of a sign-up request.
 */
package volunteer.app.inter;

public interface ISignUp {
	public void postSignUpService(String result);
}
