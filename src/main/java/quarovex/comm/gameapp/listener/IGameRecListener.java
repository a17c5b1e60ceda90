/*
 * Three callbacks a listener implements to hear when projection starts or stops and when the
 * service is destroyed.
 */
package quarovex.comm.gameapp.listener;

public interface IGameRecListener {
    void onStartProjection();
    void onStopProjection();
    void onDestroyService();
}
