/*
 * Chooses the request setup in MyConnection: Text adds Accept, charset and User-Agent headers,
 * while Image adds none.
 */
package frameworks.base.vendors.network;

enum ConnectionType {
	Text, Image
}
