// Stand-in for the host platform's page response. The components call nothing on it; page
// fragments write their output themselves.
package atg.servlet;

/**
 * The response of a page request.
 */
public class DynamoHttpServletResponse {
}
