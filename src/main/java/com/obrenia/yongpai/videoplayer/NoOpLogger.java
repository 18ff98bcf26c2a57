package com.obrenia.yongpai.videoplayer;

/**
 * Every method of com.shuyu.gsyvideoplayer.b.d has an empty body, so calls through an instance
 * have no effect. Each override must stay: if the interface gains a method, this class stops
 * compiling until it is added.
 */
public class NoOpLogger implements com.shuyu.gsyvideoplayer.b.d {

    @Override
    public void a(String s, Object... objects) {

    }

    @Override
    public void b(String s, Object... objects) {

    }

    @Override
    public void c(String s, Object... objects) {

    }

    @Override
    public void d(String s, Object... objects) {

    }

    @Override
    public void e(String s, Object... objects) {

    }

    @Override
    public void f(String s, Object... objects) {

    }

    @Override
    public void g(String s, Object... objects) {

    }

    @Override
    public void h(String s, Object... objects) {

    }

    @Override
    public void i(String s, Object... objects) {

    }

    @Override
    public void j(String s, Object... objects) {

    }

    @Override
    public void k(String s, Object... objects) {

    }

    @Override
    public void l(String s, Object... objects) {

    }

    @Override
    public void m(String s, Object... objects) {

    }

    @Override
    public void n(String s, Object... objects) {

    }

    @Override
    public void o(String s, Object... objects) {

    }

    @Override
    public void p(String s, Object... objects) {

    }

    @Override
    public void q(String s, Object... objects) {

    }

    @Override
    public void r(String s, Object... objects) {

    }

    @Override
    public void s(String s, Object... objects) {

    }

    @Override
    public void t(String s, Object... objects) {

    }

    @Override
    public void u(String s, Object... objects) {

    }
}
